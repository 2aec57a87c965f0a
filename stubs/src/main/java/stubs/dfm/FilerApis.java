// Stand-in for a storage appliance's APIs: system information, volumes and performance objects.
package stubs.dfm;

import java.util.ArrayList;
import java.util.List;

import netapp.manage.NaErrno;

/**
 * Answers one storage system's API calls from the management server's data, so that the
 * appliance shows the same objects, instances and values.
 */
public class FilerApis {
    private final Xml appliance;
    private final String name;

    public FilerApis(Xml appliance) {
        this.appliance = appliance;
        this.name = appliance.attrs.get("name");
    }

    public Xml call(DfmData data, Xml in) throws DfmApis.Failure {
        Xml out = new Xml("results");
        long now = System.currentTimeMillis() / 1000;
        if (in.name.startsWith("perf-") && !DfmData.perfCapable(appliance)) {
            throw new DfmApis.Failure(NaErrno.EAPINOTFOUND, "Unable to find API: " + in.name);
        }
        switch (in.name) {
            case "system-get-info":
                // The processor count here is the number of "processor" instances in the server's
                // data, not the hardware's count.
                out.add(new Xml("system-info")).add("system-name", name).add("system-id", appliance.attrs.get("id"))
                    .add("system-model", appliance.attrs.get("model"))
                    .add("system-serial-number", appliance.attrs.get("serial-number"))
                    .add("number-of-processors", instances(data, "processor").size());
                break;
            case "system-get-version":
                out.add("version", "Release " + appliance.attrs.get("os-version"));
                break;
            case "volume-list-info":
                volumes(data, in, out, now);
                break;
            case "perf-object-list-info":
                Xml objects = out.add(new Xml("objects"));
                for (Xml o : data.objects) {
                    objects.add(new Xml("object-info")).add("name", o.attrs.get("name"))
                        .add("description", o.attrs.get("desc")).add("privilege-level", o.attrs.get("privilege-level"));
                }
                break;
            case "perf-object-counter-list-info":
                Xml counters = out.add(new Xml("counters"));
                for (Xml c : object(data, in).kids) {
                    if (c.name.equals("counter")) {
                        Xml info = counters.add(DfmApis.counterInfo(c));
                        if (c.attrs.containsKey("labels")) {
                            info.add(new Xml("labels")).add("label-info", c.attrs.get("labels"));
                        }
                    }
                }
                break;
            case "perf-object-instance-list-info":
                Xml instances = out.add(new Xml("instances"));
                for (String i : DfmData.instances(appliance, object(data, in))) {
                    instances.add(new Xml("instance-info")).add("name", i);
                }
                break;
            case "perf-object-get-instances":
                getInstances(data, in, out, now);
                break;
            default:
                throw new DfmApis.Failure(NaErrno.EAPINOTFOUND, "Unable to find API: " + in.name);
        }
        return out;
    }

    private List<String> instances(DfmData data, String object) {
        Xml o = data.object(object);
        return o == null ? List.of() : DfmData.instances(appliance, o);
    }

    private Xml object(DfmData data, Xml in) throws DfmApis.Failure {
        String name = DfmApis.need(in, "objectname");
        Xml o = data.object(name);
        if (o == null) {
            throw DfmApis.failure("Object " + name + " was not found");
        }
        return o;
    }

    /** The names listed under the element, or all of 'otherwise' when it lists none. */
    private static List<String> pick(Xml list, List<String> otherwise, String what) throws DfmApis.Failure {
        if (list == null || list.kids.isEmpty()) {
            return otherwise;
        }
        List<String> picked = new ArrayList<>();
        for (Xml e : list.kids) {
            String found = otherwise.stream().filter(e.text::equalsIgnoreCase).findFirst().orElse(null);
            if (found == null) {
                throw DfmApis.failure(what + " " + e.text + " was not found");
            }
            picked.add(found);
        }
        return picked;
    }

    /** Current values of the counters of the instances; a counter with labels gives one per label. */
    private void getInstances(DfmData data, Xml in, Xml out, long now) throws DfmApis.Failure {
        Xml object = object(data, in);
        String objectName = object.attrs.get("name");
        List<String> all = new ArrayList<>();
        for (Xml c : object.kids) {
            if (c.name.equals("counter")) {
                all.add(c.attrs.get("name"));
            }
        }
        List<String> counters = pick(in.child("counters"), all, "Counter");
        out.add("timestamp", now);
        Xml list = out.add(new Xml("instances"));
        List<String> named = pick(in.child("instances"), DfmData.instances(appliance, object), "Instance");
        for (String i : pick(in.child("instance-uuids"), named, "Instance uuid")) { // an instance's uuid is its name here
            Xml values = list.add(new Xml("instance-data")).add("name", i).add(new Xml("counters"));
            for (String c : counters) {
                Xml counter = DfmData.counter(object, c);
                String key = name + "/" + objectName + "/" + i + "/" + c;
                StringBuilder value = new StringBuilder();
                if (counter.attrs.containsKey("labels")) {
                    for (String label : counter.attrs.get("labels").split(",")) {
                        value.append(value.length() == 0 ? "" : ",").append(Math.round(DfmData.value(key + "/" + label, counter, now)));
                    }
                } else {
                    value.append(Math.round(DfmData.value(key, counter, now)));
                }
                values.add(new Xml("counter-data")).add("name", c).add("value", value);
            }
        }
    }

    /** The system's volumes (its "volume" instances); their use moves slowly with time. */
    private void volumes(DfmData data, Xml in, Xml out, long now) throws DfmApis.Failure {
        List<String> names = instances(data, "volume");
        String asked = in.text("volume");
        if (asked != null && !names.contains(asked)) {
            throw new DfmApis.Failure(NaErrno.EVOLUMEDOESNOTEXIST, "No volume named " + asked + " exists");
        }
        Xml volumes = out.add(new Xml("volumes"));
        for (String v : names) {
            if (asked != null && !asked.equals(v)) {
                continue;
            }
            // Volume figures are made up from a hash of the system and volume names rather than
            // read from storage, unlike a real appliance, which reports its actual volumes: size
            // is 10 to 90 GiB in steps of 10, and percent used is 20 to 69 shifted by up to 10
            // either way over each day.
            int h = (name + "/" + v).hashCode() & 0x7fffffff;
            long total = (1 + h % 9) * 10L << 30;
            int percent = (int) (20 + h % 50 + 10 * Math.sin(2 * Math.PI * now / 86400 + h % 7));
            long used = total / 100 * percent;
            long files = total >> 15;
            // State, RAID type, checksum style and raid size are fixed values in this stub, where
            // a real appliance reports each volume's own settings.
            volumes.add(new Xml("volume-info")).add("name", v).add("state", "online").add("raid-status", "raid_dp")
                .add("size-total", total).add("size-used", used).add("size-available", total - used)
                .add("percentage-used", percent).add("checksum-style", "block").add("disk-count", 3 + h % 12)
                .add("files-used", files * percent / 300).add("files-total", files).add("raid-size", 16);
        }
    }
}
