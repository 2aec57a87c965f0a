// Stand-in for the management server's database: groups, storage systems, their performance objects, counters and instances.
package stubs.dfm;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The data file, read once at start (see dfm-data.xml for its form), and the counter values,
 * computed from the counter's key and the time so that they move with time.
 */
public class DfmData {
    /** Storage systems from this "OS Revision" on collect performance data. */
    static final int PERF_REVISION = 250;

    Xml about = new Xml("about");
    final List<Xml> users = new ArrayList<>();
    final List<Xml> appliances = new ArrayList<>();
    final List<Xml> groups = new ArrayList<>();
    final List<Xml> objects = new ArrayList<>();
    /** Counter groups and views of the data file, as the client sends and reads them. */
    final List<Xml> counterGroups = new ArrayList<>();
    final List<Xml> views = new ArrayList<>();

    public DfmData(InputStream in) throws Exception {
        for (Xml e : Xml.parse(in).kids) {
            switch (e.name) {
                case "about": about = e; break;
                case "user": users.add(e); break;
                case "appliance": appliances.add(e); break;
                case "group": addGroup(e); break;
                case "object": objects.add(e); break;
                case "counter-group": counterGroups.add(counterGroup(e)); break;
                case "view": views.add(view(e)); break;
                default: throw new IllegalArgumentException("unknown entry in data file: " + e.name);
            }
        }
    }

    private void addGroup(Xml g) {
        groups.add(g);
        for (Xml sub : g.kids) {
            if (sub.name.equals("group")) {
                addGroup(sub);
            }
        }
    }

    /** Data file attribute names and the element names of a data source. */
    private static final String[][] SOURCE = {
        {"appliance", "appliance-name-or-id"}, {"group", "group-name-or-id"}, {"object", "object-name"},
        {"counter", "counter-name"}, {"instance", "instance-name"}, {"labels", "label-names"}};

    static Xml source(Xml e) {
        Xml s = new Xml("perf-data-source");
        for (String[] m : SOURCE) {
            if (e.attrs.containsKey(m[0])) {
                s.add(m[1], e.attrs.get(m[0]));
            }
        }
        return s;
    }

    private static void scope(Xml e, Xml into) {
        if (e.attrs.containsKey("group")) {
            into.add("group-name-or-id", e.attrs.get("group"));
        }
        if (e.attrs.containsKey("appliance")) {
            into.add("appliance-name-or-id", e.attrs.get("appliance"));
        }
    }

    private static Xml counterGroup(Xml e) {
        Xml cg = new Xml("perf-counter-group").add("counter-group-name", e.attrs.get("name"));
        scope(e, cg);
        cg.add("sample-rate", e.attrs.getOrDefault("sample-rate", "60"))
          .add("sample-buffer", e.attrs.getOrDefault("sample-buffer", "432000"))
          .add("is-default", e.attrs.getOrDefault("default", "false"));
        Xml sources = cg.add(new Xml("data-sources"));
        for (Xml s : e.kids) {
            sources.add(source(s));
        }
        return cg;
    }

    private static Xml view(Xml e) {
        Xml v = new Xml("perf-view").add("view-name", e.attrs.get("name"));
        scope(e, v);
        v.add("counter-group-name", e.attrs.get("counter-group"))
         .add("is-default", e.attrs.getOrDefault("default", "false"));
        Xml charts = v.add(new Xml("charts"));
        for (Xml c : e.kids) {
            Xml chart = charts.add(new Xml("perf-chart")).add("chart-name", c.attrs.get("name"))
                .add("type", c.attrs.getOrDefault("type", "default"));
            Xml dynamic = chart.add(new Xml("dynamic-data-sources")).add(new Xml("perf-dynamic-data-sources"));
            Xml lines = chart.add(new Xml("lines"));
            for (Xml l : c.kids) {
                if (l.name.equals("dynamic")) {
                    dynamic.add(new Xml("data-source")).add(source(l));
                    continue;
                }
                Xml line = lines.add(new Xml("perf-line")).add("line-name", l.attrs.get("name"))
                    .add("color", l.attrs.getOrDefault("color", "default")).add("type", "default");
                line.add(new Xml("data-group")).add(new Xml("perf-data-group"))
                    .add("data-group-method", "total").add(new Xml("data-sources")).add(source(l));
            }
        }
        return v;
    }

    String privilege(String user) {
        for (Xml u : users) {
            if (u.attrs.get("name").equals(user)) {
                return u.attrs.get("privilege");
            }
        }
        return "READ";
    }

    /** A storage system by name (any case) or id, or null. */
    Xml appliance(String nameOrId) {
        for (Xml a : appliances) {
            if (a.attrs.get("name").equalsIgnoreCase(nameOrId) || a.attrs.get("id").equals(nameOrId)) {
                return a;
            }
        }
        return null;
    }

    Xml group(String nameOrId) {
        for (Xml g : groups) {
            if (g.attrs.get("name").equals(nameOrId) || g.attrs.get("id").equals(nameOrId)) {
                return g;
            }
        }
        return null;
    }

    /** The group's storage systems, those of its subgroups included. */
    Set<Xml> members(Xml group) {
        Set<Xml> members = new LinkedHashSet<>();
        for (Xml e : group.kids) {
            if (e.name.equals("member")) {
                members.add(appliance(e.text));
            } else if (e.name.equals("group")) {
                members.addAll(members(e));
            }
        }
        return members;
    }

    static boolean perfCapable(Xml appliance) {
        return Integer.parseInt(appliance.attrs.get("os-revision")) >= PERF_REVISION;
    }

    Xml object(String name) {
        for (Xml o : objects) {
            if (o.attrs.get("name").equalsIgnoreCase(name)) {
                return o;
            }
        }
        return null;
    }

    static Xml counter(Xml object, String name) {
        for (Xml c : object.kids) {
            if (c.name.equals("counter") && c.attrs.get("name").equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    /** The object's instances on the storage system: its own list if it has one, else the object's. */
    static List<String> instances(Xml appliance, Xml object) {
        Xml list = object;
        for (Xml o : appliance.kids) {
            if (o.name.equals("object") && o.attrs.get("name").equals(object.attrs.get("name"))) {
                list = o;
            }
        }
        List<String> names = new ArrayList<>();
        for (Xml i : list.kids) {
            if (i.name.equals("instance")) {
                names.add(i.text);
            }
        }
        return names;
    }

    /** Percentages and averages are averaged over instances and systems; other counters add up. */
    static boolean averaged(Xml counter) {
        String p = counter.attrs.getOrDefault("properties", "");
        return p.equals("percent") || p.equals("average");
    }

    /**
     * The value of a counter at a time (epoch seconds): a wave whose level, period and phase come
     * from the key (system/object/instance/counter[/label]), with some noise drawn from the time.
     */
    static double value(String key, Xml counter, long time) {
        int h = key.hashCode() & 0x7fffffff;
        String unit = counter.attrs.getOrDefault("unit", "none");
        double level;
        switch (unit) {
            case "percent": level = 10 + h % 50; break;
            case "per_sec": level = 50 + h % 950; break;
            case "b_per_sec": level = 100000.0 * (1 + h % 40); break;
            case "kb_per_sec": level = 100 * (1 + h % 90); break;
            case "millisec": level = 1 + h % 20; break;
            case "microsec": level = 100 + h % 5000; break;
            default: level = 1 + h % 1000; break;
        }
        long x = time * 0x9E3779B97F4A7C15L + h;
        x ^= x >>> 29;
        x *= 0xBF58476D1CE4E5B9L;
        x ^= x >>> 32;
        double noise = (x & 0xffff) / 65535.0 - 0.5;
        double v = level * (1 + 0.45 * Math.sin(2 * Math.PI * time / (900 + h % 2700) + h % 7) + 0.2 * noise);
        v = Math.max(0, unit.equals("percent") ? Math.min(100, v) : v);
        return Math.round(v * 100) / 100.0;
    }
}
