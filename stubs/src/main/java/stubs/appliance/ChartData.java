// Stand-in for the appliance's chart data servlet, netapp.servlets.admin.rdonly.GetChartData.
package stubs.appliance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * System status samples, one every two seconds, from a small model of a busy cache: its load swings
 * over four minutes and drifts at random, requests and streams follow it, the logs fill the disk.
 * name=SystemStatusGeneralV2 answers a Java serialization stream: the times (epoch seconds) of the
 * samples newer than time, then the 24 series at those times (resource load, requests, streaming
 * Mbit/s, bandwidth savings), then the 7 disk sizes in MB and the 4 connection counts of the newest
 * sample. With no newer sample the stream holds the empty time array alone.
 */
class ChartData implements ApplianceServer.Endpoint {
    private static final int STEP = 2;
    private static final int KEPT = 300;
    private static final double DISK = 17280;

    private final List<double[]> samples = new ArrayList<>();
    private final Random random = new Random();
    private final double[] drift = new double[12];
    // The model starts five minutes back, so the first answer fills the charts.
    private long next = (System.currentTimeMillis() / 1000 - KEPT) / STEP * STEP;
    private double logs = 420;

    public synchronized byte[] answer(Map<String, String> params) throws IOException {
        if (!"SystemStatusGeneralV2".equals(params.get("name")))
            throw new IllegalArgumentException("name " + params.get("name"));
        double time = Double.parseDouble(params.getOrDefault("time", "0"));
        for (long now = System.currentTimeMillis() / 1000; next <= now; next += STEP)
            samples.add(sample(next));
        while (samples.get(0)[0] < next - KEPT)
            samples.remove(0);

        List<double[]> newer = new ArrayList<>();
        for (double[] s : samples) {
            if (s[0] > time)
                newer.add(s);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        for (int k = 0; k < (newer.isEmpty() ? 1 : 25); k++) {
            Object[] series = new Object[newer.size()];
            for (int i = 0; i < series.length; i++)
                series[i] = newer.get(i)[k];
            out.writeObject(series);
        }
        if (!newer.isEmpty()) {
            double[] last = newer.get(newer.size() - 1);
            for (int k = 25; k < last.length; k++)
                out.writeDouble(last[k]);
        }
        out.close();
        return bytes.toByteArray();
    }

    /** The time, 24 series, 7 disk sizes and 4 connection counts at time t. */
    private double[] sample(double t) {
        for (int i = 0; i < drift.length; i++)
            drift[i] = Math.max(-0.2, Math.min(0.2, drift[i] + random.nextGaussian() * 0.03));
        double busy = Math.max(0.05, Math.min(1, 0.5 + 0.35 * Math.sin(t * Math.PI / 120) + drift[0]));
        double http = 160 * busy * (1 + drift[1]);
        double ftp = 12 * busy * (1 + drift[2]);
        double nntp = 3 + 4 * busy * (1 + drift[3]);
        // Real, MMS and QuickTime: Mbit/s to clients, and the part the cache did not hold.
        double[] clients = { 6 * busy * (1 + drift[4]), 9 * busy * (1 + drift[5]), 2 + drift[6] * 5 };
        double[] missed = { 0.45 - drift[7], 0.6 - drift[8], 0.3 - drift[9] };
        double toClients = 0, toServers = 0;
        for (int i = 0; i < 3; i++) {
            toClients += clients[i];
            toServers += clients[i] * missed[i];
        }
        double httpSaved = 40 + 50 * drift[10];
        double streamSaved = 100 * (1 - toServers / toClients);
        logs = logs > 900 ? 420 : logs + 0.05 * STEP * (1 + busy);
        double cores = 64, traces = 12 + 40 * busy, locked = 2100;
        double ejectable = 9000 + 1500 * Math.sin(t * Math.PI / 900);
        return new double[] {
            t, 10 + 70 * busy, 5 + 50 * busy * (1 + drift[11]), 45 + 20 * busy, 60 * busy * (1 + drift[4]),
            ftp, http, nntp,
            clients[0], clients[0] * missed[0], clients[1], clients[1] * missed[1],
            clients[2], clients[2] * missed[2], toClients, toServers,
            httpSaved, 20 + 50 * drift[11], 65 + 50 * drift[3],
            100 * (1 - missed[1]), 100 * (1 - missed[0]), 100 * (1 - missed[2]),
            80 + 50 * drift[9], streamSaved - 5, 0.6 * httpSaved + 0.4 * streamSaved,
            DISK, DISK - logs - cores - traces - locked - ejectable, logs, cores, traces, locked, ejectable,
            Math.round(http / 3), Math.round(ftp / 2), Math.round(nntp), Math.round(toClients * 3)
        };
    }
}
