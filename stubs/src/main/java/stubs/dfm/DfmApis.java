// Stand-in for the management server's APIs: groups, members, performance objects, counter groups, views and counter data.
package stubs.dfm;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import netapp.manage.NaErrno;

/**
 * Answers the management server's API calls from the data file, and keeps the counter groups and
 * views that are created, changed, started, stopped and destroyed. Not thread safe: callers lock.
 */
public class DfmApis {
    /** A call that fails: its reply carries status 'failed' with this reason and errno. */
    static class Failure extends Exception {
        final int errno;

        Failure(int errno, String reason) {
            super(reason);
            this.errno = errno;
        }
    }

    /** A counter group and the times it collected samples: {from, to}, to = MAX_VALUE while running. */
    private static class CounterGroup {
        Xml def;
        final List<long[]> runs = new ArrayList<>();

        boolean collected(long time) {
            for (long[] run : runs) {
                if (run[0] <= time && time <= run[1]) {
                    return true;
                }
            }
            return false;
        }

        long[] lastRun() {
            return runs.get(runs.size() - 1);
        }
    }

    private static class Iteration {
        final String api;
        final String list;
        final List<Xml> records;
        int next;

        Iteration(String api, String list, List<Xml> records) {
            this.api = api;
            this.list = list;
            this.records = records;
        }
    }

    private final DfmData data;
    private final Map<String, CounterGroup> counterGroups = new LinkedHashMap<>();
    private final Map<String, Xml> views = new LinkedHashMap<>();
    private final Map<String, Iteration> iterations = new HashMap<>();
    private int tags;

    /** The data file's counter groups have collected for one sample buffer before the start. */
    public DfmApis(DfmData data) throws Failure {
        this.data = data;
        long now = System.currentTimeMillis() / 1000;
        for (Xml def : data.counterGroups) {
            CounterGroup cg = new CounterGroup();
            cg.def = checkCounterGroup(def);
            cg.runs.add(new long[] {now - number(def, "sample-buffer", 0), Long.MAX_VALUE});
            counterGroups.put(def.text("counter-group-name"), cg);
        }
        for (Xml view : data.views) {
            createView(view, null);
        }
    }

    static Failure failure(String reason) {
        return new Failure(NaErrno.EINVALIDINPUTERROR, reason);
    }

    static String need(Xml in, String child) throws Failure {
        String value = in == null ? null : in.text(child);
        if (value == null || value.isEmpty()) {
            throw new Failure(NaErrno.EAPIMISSINGARGUMENT, "missing input: " + child);
        }
        return value;
    }

    static Xml needChild(Xml in, String child) throws Failure {
        Xml e = in == null ? null : in.child(child);
        if (e == null) {
            throw new Failure(NaErrno.EAPIMISSINGARGUMENT, "missing input: " + child);
        }
        return e;
    }

    static long number(Xml in, String child, long otherwise) throws Failure {
        String value = in.text(child);
        try {
            return value == null || value.isEmpty() ? otherwise : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw failure("invalid " + child + ": " + value);
        }
    }

    /** Answers one call; the reply is the 'results' element without its status. Empty inputs count as absent. */
    public Xml call(Xml in, String user) throws Failure {
        in.kids.removeIf(e -> e.kids.isEmpty() && (e.text == null || e.text.isEmpty()));
        Xml out = new Xml("results");
        long now = System.currentTimeMillis() / 1000;
        switch (in.name) {
            case "dfm-about":
                about(out, now);
                break;
            case "dfm-user-priv-get":
                out.add("privilege", data.privilege(user));
                break;
            case "host-get-attributes":
                hostAttributes(in, out);
                break;
            case "group-list-iter-start":
                start(in, out, "group-list", groupRecords());
                break;
            case "group-member-list-iter-start":
                start(in, out, "group-member-list", memberRecords(in));
                break;
            case "perf-object-instance-list-iter-start":
                start(in, out, "instances", instanceRecords(in));
                break;
            case "perf-view-list-iter-start":
                start(in, out, "views", viewRecords(in));
                break;
            case "group-list-iter-next":
            case "group-member-list-iter-next":
            case "perf-object-instance-list-iter-next":
            case "perf-view-list-iter-next":
                next(in, out);
                break;
            case "group-list-iter-end":
            case "group-member-list-iter-end":
            case "perf-object-instance-list-iter-end":
            case "perf-view-list-iter-end":
                iteration(in);
                iterations.remove(in.text("tag"));
                break;
            case "perf-object-list-info":
                objects(in, out);
                break;
            case "perf-object-counter-list-info":
                counters(in, out);
                break;
            case "perf-counter-group-list-info":
                listCounterGroups(in, out, now);
                break;
            case "perf-counter-group-create":
                createCounterGroup(in, now);
                break;
            case "perf-counter-group-modify":
                modifyCounterGroup(in);
                break;
            case "perf-counter-group-start":
                CounterGroup started = counterGroup(need(in, "counter-group-name"));
                if (started.lastRun()[1] != Long.MAX_VALUE) {
                    started.runs.add(new long[] {now, Long.MAX_VALUE});
                }
                break;
            case "perf-counter-group-stop":
                CounterGroup stopped = counterGroup(need(in, "counter-group-name"));
                if (stopped.lastRun()[1] == Long.MAX_VALUE) {
                    stopped.lastRun()[1] = now;
                }
                break;
            case "perf-counter-group-destroy":
                counterGroup(need(in, "counter-group-name"));
                counterGroups.remove(in.text("counter-group-name"));
                break;
            case "perf-counter-group-get-data":
                counterData(in, out, now);
                break;
            case "perf-counter-group-get-dynamic-data-sources":
                dynamicDataSources(in, out, now);
                break;
            case "perf-view-create":
                createView(needChild(needChild(in, "view"), "perf-view"), null);
                break;
            case "perf-view-modify":
                createView(needChild(needChild(in, "view"), "perf-view"), view(need(in, "view-name")));
                break;
            case "perf-view-destroy":
                views.remove(view(need(in, "view-name")).text("view-name"));
                break;
            default:
                throw new Failure(NaErrno.EAPINOTFOUND, "Unable to find API: " + in.name);
        }
        return out;
    }

    private void about(Xml out, long now) {
        com.sun.management.OperatingSystemMXBean os =
            (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        out.add("version", data.about.attrs.get("version"))
           .add("serial-number", data.about.attrs.get("serial-number"))
           .add("host-name", data.about.attrs.get("host-name"))
           .add("node-limit", data.about.attrs.get("node-limit"))
           .add("operating-system", os.getName() + " " + os.getVersion() + " " + os.getArch())
           .add("cpu-count", os.getAvailableProcessors())
           .add("system-memory", os.getTotalMemorySize() / (1 << 20) + " MB")
           .add("install-dir", data.about.attrs.get("install-dir"))
           .add("system-time", now);
    }

    private static Xml hostInfo(Xml a) {
        return new Xml("host-info").add("host-id", a.attrs.get("id")).add("host-name", a.attrs.get("name"))
            .add("host-type", "Filer").add("os-revision", a.attrs.get("os-revision"))
            .add("os-version", a.attrs.get("os-version")).add("model", a.attrs.get("model"))
            .add("serial-number", a.attrs.get("serial-number"))
            .add("is-perf-capable", DfmData.perfCapable(a));
    }

    /** Lists the matching host; a name that matches none gives an empty list. */
    private void hostAttributes(Xml in, Xml out) throws Failure {
        Xml hosts = out.add(new Xml("hosts"));
        Xml a = data.appliance(need(in, "host-name-or-id"));
        if (a != null) {
            hosts.add(hostInfo(a));
        }
    }

    // Iterators: start keeps the records under a tag, next hands out up to 'maximum', end drops them

    private void start(Xml in, Xml out, String list, List<Xml> records) {
        String tag = "tag-" + ++tags;
        iterations.put(tag, new Iteration(in.name.replace("-iter-start", ""), list, records));
        out.add("records", records.size()).add("tag", tag);
    }

    private Iteration iteration(Xml in) throws Failure {
        Iteration it = iterations.get(need(in, "tag"));
        if (it == null || !in.name.startsWith(it.api + "-iter-")) {
            throw failure("invalid tag: " + in.text("tag"));
        }
        return it;
    }

    private void next(Xml in, Xml out) throws Failure {
        Iteration it = iteration(in);
        int to = (int) Math.min(it.records.size(), it.next + number(in, "maximum", it.records.size()));
        Xml list = new Xml(it.list);
        for (; it.next < to; it.next++) {
            list.add(it.records.get(it.next).copy());
        }
        out.add("records", list.kids.size());
        out.add(list);
    }

    private List<Xml> groupRecords() {
        List<Xml> records = new ArrayList<>();
        for (Xml g : data.groups) {
            records.add(new Xml("group-info").add("id", g.attrs.get("id")).add("name", g.attrs.get("name"))
                .add("type", "Hosts").add("group-type", "Hosts"));
        }
        return records;
    }

    /** What was looked up, failing with "no such (what): (name)" when it was not found. */
    static <T> T found(T found, String what, String name) throws Failure {
        if (found == null) {
            throw failure("no such " + what + ": " + name);
        }
        return found;
    }

    private Xml group(String nameOrId) throws Failure {
        return found(data.group(nameOrId), "group", nameOrId);
    }

    private Xml appliance(String nameOrId) throws Failure {
        return found(data.appliance(nameOrId), "appliance", nameOrId);
    }

    /** Storage systems ("Filer") of the groups asked for, or all of them. */
    private List<Xml> memberRecords(Xml in) throws Failure {
        Collection<Xml> appliances = data.appliances;
        Xml groups = in.child("groups");
        if (groups != null && !groups.kids.isEmpty()) {
            appliances = new java.util.LinkedHashSet<>();
            for (Xml g : groups.kids) {
                appliances.addAll(data.members(group(g.text)));
            }
        }
        List<Xml> records = new ArrayList<>();
        String type = in.text("type");
        if (type != null && !type.equals("Filer")) {
            return records;
        }
        for (Xml a : appliances) {
            Xml attributes = new Xml("group-member-attributes");
            String[][] shown = {{"OS Revision", "os-revision"}, {"Model", "model"}, {"Serial Number", "serial-number"}};
            for (String[] s : shown) {
                attributes.add(new Xml("group-member-attribute")).add("name", s[0]).add("value", a.attrs.get(s[1]));
            }
            Xml member = new Xml("group-member-info").add("id", a.attrs.get("id")).add("name", a.attrs.get("name"))
                .add("type", "Filer");
            member.add(attributes);
            records.add(member);
        }
        return records;
    }

    /** A storage system that collects performance data. */
    private Xml perfAppliance(String nameOrId) throws Failure {
        Xml a = appliance(nameOrId);
        if (!DfmData.perfCapable(a)) {
            throw failure("appliance " + a.attrs.get("name") + " does not collect performance data");
        }
        return a;
    }

    private Xml object(String name) throws Failure {
        return found(data.object(name), "object", name);
    }

    private void objects(Xml in, Xml out) throws Failure {
        perfAppliance(need(in, "appliance-name-or-id"));
        Xml objects = out.add(new Xml("objects"));
        for (Xml o : data.objects) {
            objects.add(new Xml("object-info")).add("object-name", o.attrs.get("name"))
                .add("description", o.attrs.get("desc")).add("privilege-level", o.attrs.get("privilege-level"));
        }
    }

    private List<Xml> instanceRecords(Xml in) throws Failure {
        Xml a = perfAppliance(need(in, "appliance-name-or-id"));
        List<Xml> records = new ArrayList<>();
        for (String i : DfmData.instances(a, object(need(in, "object-name")))) {
            records.add(new Xml("perf-instance").add("instance-name", i));
        }
        return records;
    }

    /** A counter's description; its labels are written by the caller, as its API has them. */
    static Xml counterInfo(Xml counter) {
        Xml info = new Xml("counter-info");
        counter.attrs.forEach((k, v) -> {
            if (!k.equals("labels")) {
                info.add(k, v);
            }
        });
        return info;
    }

    private void counters(Xml in, Xml out) throws Failure {
        perfAppliance(need(in, "appliance-name-or-id"));
        Xml counters = out.add(new Xml("counters"));
        for (Xml c : object(need(in, "object-name")).kids) {
            if (c.name.equals("counter")) {
                Xml info = counters.add(counterInfo(c));
                if (c.attrs.containsKey("labels")) {
                    info.add(new Xml("labels")).add(new Xml("perf-label")).add("label-names", c.attrs.get("labels"));
                }
            }
        }
    }

    // Counter groups

    private CounterGroup counterGroup(String name) throws Failure {
        return found(counterGroups.get(name), "counter group", name);
    }

    /** Resolves the data source's system and group to ids; unknown ones fail when 'strict'. */
    private void resolve(Xml source, boolean strict) throws Failure {
        String a = source.text("appliance-name-or-id");
        if (a != null) {
            Xml appliance = strict ? perfAppliance(a) : data.appliance(a);
            if (appliance != null) {
                source.set("appliance-name-or-id", appliance.attrs.get("id"));
            }
        }
        String g = source.text("group-name-or-id");
        if (g != null) {
            Xml group = strict ? group(g) : data.group(g);
            if (group != null) {
                source.set("group-name-or-id", group.attrs.get("id"));
            }
        }
    }

    /** Checks a counter group's settings and data sources; returns the definition to keep. */
    private Xml checkCounterGroup(Xml def) throws Failure {
        Xml cg = def.copy();
        need(cg, "counter-group-name");
        if (number(cg, "sample-rate", 60) < 1 || number(cg, "sample-buffer", 432000) < 1) {
            throw failure("sample rate and sample buffer must be positive");
        }
        // A counter group's sources are a set: the same system or group, object, instance and
        // counter, named or by id, is kept once.
        Set<List<String>> seen = new HashSet<>();
        for (Iterator<Xml> i = needChild(cg, "data-sources").kids.iterator(); i.hasNext();) {
            Xml s = i.next();
            resolve(s, true);
            new Source(s, List.of());
            if (!seen.add(Arrays.asList(s.text("appliance-name-or-id"), s.text("group-name-or-id"), s.text("object-name"),
                                        s.text("instance-name"), s.text("counter-name")))) {
                i.remove();
            }
        }
        for (String computed : new String[] {"is-stopped", "start-time", "end-time", "space-consumed"}) {
            cg.remove(computed);
        }
        return cg;
    }

    private void createCounterGroup(Xml in, long now) throws Failure {
        Xml def = checkCounterGroup(needChild(needChild(in, "counter-group"), "perf-counter-group"));
        String name = def.text("counter-group-name");
        if (counterGroups.containsKey(name)) {
            throw failure("counter group " + name + " already exists");
        }
        CounterGroup cg = new CounterGroup();
        cg.def = def;
        cg.runs.add(new long[] {now, Long.MAX_VALUE});
        counterGroups.put(name, cg);
    }

    private void modifyCounterGroup(Xml in) throws Failure {
        String old = need(in, "counter-group-name");
        CounterGroup cg = counterGroup(old);
        Xml def = checkCounterGroup(needChild(needChild(in, "counter-group"), "perf-counter-group"));
        String name = def.text("counter-group-name");
        if (!name.equals(old) && counterGroups.containsKey(name)) {
            throw failure("counter group " + name + " already exists");
        }
        cg.def = def;
        counterGroups.remove(old);
        counterGroups.put(name, cg);
    }

    /** The storage systems a call is about: its system, else its group's, else all of them. */
    private List<Xml> scope(Xml in) throws Failure {
        List<Xml> scope = new ArrayList<>();
        String a = in.text("appliance-name-or-id");
        String g = in.text("group-name-or-id");
        Collection<Xml> from = a != null ? List.of(appliance(a)) : g != null ? data.members(group(g)) : data.appliances;
        for (Xml appliance : from) {
            if (DfmData.perfCapable(appliance)) {
                scope.add(appliance);
            }
        }
        return scope;
    }

    /**
     * A data source that names no system nor group stands for the object's counter on every
     * system in the call's scope; it is listed once per system, its instance the object's name.
     */
    private void expandSources(Xml sources, List<Xml> scope) {
        List<Xml> expanded = new ArrayList<>();
        for (Xml s : sources.kids) {
            if (s.child("appliance-name-or-id") != null || s.child("group-name-or-id") != null) {
                expanded.add(s);
                continue;
            }
            for (Xml a : scope) {
                Xml copy = new Xml("perf-data-source").add("appliance-name-or-id", a.attrs.get("id"));
                copy.kids.addAll(s.copy().kids);
                if (copy.child("instance-name") == null) {
                    copy.add("instance-name", s.text("object-name"));
                }
                expanded.add(copy);
            }
        }
        sources.kids.clear();
        sources.kids.addAll(expanded);
    }

    private void listCounterGroups(Xml in, Xml out, long now) throws Failure {
        String name = in.text("counter-group-name");
        Collection<CounterGroup> listed = name == null ? counterGroups.values() : List.of(counterGroup(name));
        List<Xml> scope = scope(in);
        Xml list = out.add(new Xml("counter-groups"));
        for (CounterGroup cg : listed) {
            Xml o = list.add(cg.def.copy());
            expandSources(o.child("data-sources"), scope);
            boolean stopped = cg.lastRun()[1] != Long.MAX_VALUE;
            long rate = number(o, "sample-rate", 60);
            long kept = Math.min(number(o, "sample-buffer", 432000), (stopped ? cg.lastRun()[1] : now) - cg.runs.get(0)[0]);
            o.add("start-time", cg.runs.get(0)[0]).add("end-time", stopped ? cg.lastRun()[1] : now)
             .add("is-stopped", stopped).add("space-consumed", 8 * (kept / rate) * o.child("data-sources").kids.size());
        }
    }

    // Counter data

    /** A data source made concrete: the systems, the object, its counter and label. */
    private class Source {
        List<Xml> appliances;
        Xml object;
        Xml counter;
        String instance;
        String label;

        Source(Xml s, List<Xml> scope) throws Failure {
            String a = s.text("appliance-name-or-id");
            String g = s.text("group-name-or-id");
            appliances = a != null ? List.of(perfAppliance(a)) : g != null ? scope(new Xml("scope").add("group-name-or-id", g)) : scope;
            object = object(need(s, "object-name"));
            counter = found(DfmData.counter(object, need(s, "counter-name")), "counter", s.text("counter-name"));
            instance = s.text("instance-name");
            label = s.text("label-names");
        }

        /** The instance asked for, or all of the object's when none or the object's own name is. */
        double value(long time) {
            double sum = 0;
            int n = 0;
            for (Xml a : appliances) {
                List<String> instances = DfmData.instances(a, object);
                boolean all = instance == null
                    || (instance.equalsIgnoreCase(object.attrs.get("name")) && !instances.contains(instance));
                for (String i : instances) {
                    if (all || instance.equalsIgnoreCase(i)) {
                        sum += DfmData.value(a.attrs.get("name") + "/" + object.attrs.get("name") + "/" + i + "/"
                                             + counter.attrs.get("name") + (label == null ? "" : "/" + label), counter, time);
                        n++;
                    }
                }
            }
            return DfmData.averaged(counter) && n > 0 ? sum / n : sum;
        }
    }

    /**
     * The data group's values ("ts:value,...") at the counter group's sample times from start to
     * end (none: its first sample, now), or every 'sample-rate' seconds averaged over the samples.
     */
    private void counterData(Xml in, Xml out, long now) throws Failure {
        CounterGroup cg = counterGroup(need(in, "counter-group-name"));
        Xml group = needChild(needChild(in, "data-group"), "perf-data-group");
        String method = group.text("data-group-method");
        List<Source> sources = new ArrayList<>();
        List<Xml> scope = scope(in);
        for (Xml s : needChild(group, "data-sources").kids) {
            sources.add(new Source(s, scope));
        }
        long rate = number(cg.def, "sample-rate", 60);
        long step = Math.max(rate, number(in, "sample-rate", rate));
        boolean average = "average".equals(in.text("time-consolidation-method"));
        long end = number(in, "end-time", 0);
        end = end <= 0 || end > now ? now : end;
        long start = Math.max(number(in, "start-time", 0), now - number(cg.def, "sample-buffer", 432000));
        StringBuilder points = new StringBuilder();
        for (long t = (start + step - 1) / step * step; t <= end && !sources.isEmpty(); t += step) {
            if (!cg.collected(t)) {
                continue;
            }
            double total = 0;
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (Source s : sources) {
                double v = 0;
                long n = average ? step / rate : 1;
                for (long k = 0; k < n; k++) {
                    v += s.value(t - k * rate) / n;
                }
                total += v;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            double v = "average".equals(method) ? total / sources.size()
                : "min".equals(method) ? min : "max".equals(method) ? max : total;
            points.append(points.length() == 0 ? "" : ",").append(t).append(':').append(Math.round(v * 100) / 100.0);
        }
        out.add("counter-data", points);
    }

    /** One data source per system and instance for each dynamic source, largest value first. */
    private void dynamicDataSources(Xml in, Xml out, long now) throws Failure {
        counterGroup(need(in, "counter-group-name"));
        List<Xml> scope = scope(in);
        List<Xml> sources = new ArrayList<>();
        Map<Xml, Double> values = new HashMap<>();
        Xml dynamic = needChild(needChild(in, "dynamic-data-sources"), "perf-dynamic-data-sources");
        for (Xml wrapper : dynamic.kids) {
            Xml s = needChild(wrapper, "perf-data-source");
            Source source = new Source(s, scope);
            for (Xml a : source.appliances) {
                for (String i : DfmData.instances(a, source.object)) {
                    Xml one = new Xml("perf-data-source").add("appliance-name-or-id", a.attrs.get("id"))
                        .add("object-name", source.object.attrs.get("name"))
                        .add("counter-name", source.counter.attrs.get("name")).add("instance-name", i);
                    if (source.label != null) {
                        one.add("label-names", source.label);
                    }
                    Source concrete = new Source(one, scope);
                    values.put(one, concrete.value(now));
                    sources.add(one);
                }
            }
        }
        sources.sort((x, y) -> Double.compare(values.get(y), values.get(x)));
        out.add(new Xml("data-sources")).kids.addAll(sources);
    }

    // Views

    private Xml view(String name) throws Failure {
        Xml v = views.get(name);
        if (v == null) {
            throw failure("no such view");
        }
        return v;
    }

    /** Creates the view, or replaces 'old' by it. */
    private void createView(Xml def, Xml old) throws Failure {
        Xml view = def.copy();
        String name = need(view, "view-name");
        if (views.containsKey(name) && views.get(name) != old) {
            throw failure("view " + name + " already exists");
        }
        for (Xml s : view.findAll("perf-data-source", new ArrayList<>())) {
            resolve(s, false);
        }
        if (old != null) {
            views.remove(old.text("view-name"));
        }
        views.put(name, view);
    }

    private static boolean isDefault(Xml view) {
        return "true".equalsIgnoreCase(view.text("is-default"));
    }

    /** The storage systems a view shows: its system's, its group's, else its data sources'. */
    private Set<Xml> reach(Xml view) {
        Set<Xml> reach = new java.util.LinkedHashSet<>();
        List<Xml> scopes = new ArrayList<>();
        if (view.child("appliance-name-or-id") != null || view.child("group-name-or-id") != null) {
            scopes.add(view);
        } else {
            view.findAll("perf-data-source", scopes);
        }
        for (Xml s : scopes) {
            Xml a = data.appliance(String.valueOf(s.text("appliance-name-or-id")));
            Xml g = data.group(String.valueOf(s.text("group-name-or-id")));
            if (a != null) {
                reach.add(a);
            } else if (g != null) {
                reach.addAll(data.members(g));
            }
        }
        return reach;
    }

    /**
     * Views by name, and those on a system (shown by the view), a group (all the view shows are
     * members), an object and an instance (used by a data source). Default views hold no system:
     * they are listed for the system or group asked for, their data sources filled in with it.
     */
    private List<Xml> viewRecords(Xml in) {
        String name = in.text("view-name");
        String object = in.text("object-name");
        String instance = in.text("instance-name");
        Xml a = in.text("appliance-name-or-id") == null ? null : data.appliance(in.text("appliance-name-or-id"));
        Xml g = in.text("group-name-or-id") == null ? null : data.group(in.text("group-name-or-id"));
        List<Xml> records = new ArrayList<>();
        if ((a == null && in.text("appliance-name-or-id") != null) || (g == null && in.text("group-name-or-id") != null)) {
            return records;
        }
        for (Xml view : views.values()) {
            boolean isDefault = isDefault(view);
            List<Xml> sources = view.findAll("perf-data-source", new ArrayList<>());
            Set<Xml> reach = reach(view);
            if ((name != null && !name.equals(view.text("view-name")))
                || (object != null && sources.stream().noneMatch(s -> object.equalsIgnoreCase(s.text("object-name"))))
                || (instance != null && sources.stream().noneMatch(s -> instance.equalsIgnoreCase(s.text("instance-name"))
                                                                || (isDefault && s.text("instance-name") == null)))
                || (!isDefault && a != null && !reach.contains(a))
                || (!isDefault && g != null && (reach.isEmpty() || !data.members(g).containsAll(reach)))) {
                continue;
            }
            Xml record = view.copy();
            if (isDefault && (a != null || g != null)) {
                if (a != null) {
                    record.set("appliance-name-or-id", in.text("appliance-name-or-id"));
                }
                if (g != null) {
                    record.set("group-name-or-id", in.text("group-name-or-id"));
                }
                for (Xml line : record.findAll("perf-line", new ArrayList<>())) {
                    for (Xml s : line.findAll("perf-data-source", new ArrayList<>())) {
                        if (s.child("appliance-name-or-id") == null && s.child("group-name-or-id") == null) {
                            s.add(a != null ? "appliance-name-or-id" : "group-name-or-id", (a != null ? a : g).attrs.get("id"));
                        }
                        if (instance != null && s.child("instance-name") == null
                            && (object == null || object.equalsIgnoreCase(s.text("object-name")))) {
                            s.add("instance-name", instance);
                        }
                    }
                }
            }
            records.add(record);
        }
        return records;
    }
}
