// Stand-in for the appliance's mirror topology page, /dfdrm/mirror/topology.
package stubs.appliance;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The mirrors among a few storage systems' volumes and qtrees, 7 lines a mirror: id, source name,
 * volume id and qtree id, destination name, volume id and qtree id. A volume mirror has qtree ids 0
 * and volume names (system:/vol/volume), a qtree mirror qtree names (system:/vol/volume/qtree).
 * The first record is the main one: the mirror that mirrorId= names, else the model's first.
 */
class MirrorTopology implements ApplianceServer.Endpoint {
    /** By volume id 1, 2, ...: storage system, volume, then its qtrees by qtree id 1, 2, ... */
    private static final String[][] VOLUMES = {
        {"filer-a", "vol1", "home", "projects"},
        {"filer-a", "db"},
        {"filer-b", "mirror1", "home", "projects"},
        {"filer-b", "vol0", "etc", "etc_copy"},
        {"vault", "backup", "home"},
        {"vault", "dbcopy"}
    };
    /** Mirror id, source volume id and qtree id, destination volume id and qtree id. */
    private static final int[][] MIRRORS = {
        {101, 2, 0, 6, 0},
        {102, 1, 1, 3, 1},
        {103, 1, 2, 3, 2},
        {104, 3, 1, 5, 1},
        {105, 4, 1, 4, 2}
    };

    public byte[] answer(Map<String, String> params) {
        List<int[]> mirrors = new ArrayList<>(Arrays.asList(MIRRORS));
        String main = params.get("mirrorId");
        if (main != null) {
            int[] m = mirrors.stream().filter(r -> Integer.toString(r[0]).equals(main)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no mirror " + main));
            mirrors.remove(m);
            mirrors.add(0, m);
        }
        StringBuilder out = new StringBuilder();
        for (int[] m : mirrors) {
            out.append(m[0]).append('\n');
            end(out, m[1], m[2]);
            end(out, m[3], m[4]);
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void end(StringBuilder out, int volId, int qtreeId) {
        String[] v = VOLUMES[volId - 1];
        out.append(v[0]).append(":/vol/").append(v[1]).append(qtreeId == 0 ? "" : "/" + v[qtreeId + 1])
           .append('\n').append(volId).append('\n').append(qtreeId).append('\n');
    }
}
