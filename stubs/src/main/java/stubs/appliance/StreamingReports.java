// Stand-in for the management server's streaming reports, /dfm/report/streaming-global and -content.
package stubs.appliance;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Caches streaming URLs, from a model that moves with time: each URL plays on a cache to a number
 * of clients that rises and falls, and its byte and packet totals grow as it plays. Both reports
 * start with the server time in seconds, the entry count and the error count. The global report
 * gives each cache (name, MMS, Real and QuickTime clients, client errors and requests, packets
 * received and lost, all running totals, then bandwidth savings in percent), then "All Caches";
 * the content report each URL on a cache ("url cache": clients, media type, cache action, client
 * software, bit rate, bytes streamed, down and up, packets received, lost and delayed, bytes
 * total), then "All URLs". Both end with the caches' errors (cache, message). group=name keeps the
 * caches of that group.
 */
class StreamingReports implements ApplianceServer.Endpoint {
    private static final String[] CACHES = {
        "cache-a", "cache-b", "cache-c", "cache-d", "cache-e", "cache-f", "cache-g"
    };
    private static final String[] GROUPS = { "east", "east", "east", "east", "west", "west", "west" };
    // not in the order of their savings, so later caches rank above earlier ones
    private static final int[] SAVINGS = { 62, 48, 55, 30, 20, 25, 12 };
    private static final int[] ERRORS_PERCENT = { 1, 4, 2, 7, 3, 5, 2 };
    private static final int[] LOSS_PER_MILLE = { 5, 20, 10, 40, 15, 30, 8 };
    private static final String[] FAULTS = {
        null, "Origin server media.example.com does not answer RTSP DESCRIBE",
        "Cache disk 2 is full; new objects are proxied",
        "MMS connection refused: limit of 50 clients reached", null, null, null
    };
    private static final String[] URLS = {
        "mms://media.example.com/live/sports",
        "rtsp://media.example.com/news/evening.rm",
        "rtsp://media.example.com/trailers/preview.mov",
        "mms://media.example.com/training/lecture.asf",
        "rtsp://media.example.com/live/radio.rm",
        "rtsp://media.example.com/music/concert.mov"
    };
    private static final String[] MEDIA = { "LIVE", "VOD", "VOD", "VOD", "LIVE", "PROXY" };
    private static final String[] ACTIONS = { "SPLIT", "CACHE", "CACHE", "CACHE", "SPLIT", "PROXY" };
    // WMT, REAL, QUICKTIME by u % 3
    private static final String[] SOFTWARE = { "WMT", "REAL", "QUICKTIME", "WMT", "REAL", "QUICKTIME" };
    private static final int[] BIT_RATES = { 300, 56, 700, 100, 28, 128 };
    // The model starts this many seconds in, so the totals are under way from the first request.
    private static final long HISTORY = 300;

    private final boolean content;
    private final long started = System.currentTimeMillis();

    /** content: the per-URL report, else the per-cache one. */
    StreamingReports(boolean content) {
        this.content = content;
    }

    public byte[] answer(Map<String, String> params) {
        double t = (System.currentTimeMillis() - started) / 1000.0 + HISTORY;
        String group = params.get("group");
        // each URL a cache plays; the bytes total of the content report is the sum over them all
        long[][][] plays = new long[CACHES.length][URLS.length][];
        long[] all = new long[7];
        for (int c = 0; c < CACHES.length; c++) {
            for (int u = c % 2; u < URLS.length && (group == null || group.equals(GROUPS[c])); u += 2) {
                plays[c][u] = url(u, c, t);
                add(all, plays[c][u]);
            }
        }
        StringBuilder entries = new StringBuilder();
        StringBuilder errors = new StringBuilder();
        int count = 1;
        int errorCount = 0;
        long[] allClients = new long[3];
        long allRequests = 0;
        long allErrors = 0;
        long bitRates = 0;
        for (int c = 0; c < CACHES.length; c++) {
            if (group != null && !group.equals(GROUPS[c]))
                continue;
            long[] cache = new long[7];
            long[] clients = new long[3];
            for (int u = 0; u < URLS.length; u++) {
                long[] v = plays[c][u];
                if (v == null)
                    continue;
                add(cache, v);
                clients[u % 3] += v[0];
                bitRates += v[0] * BIT_RATES[u];
                if (content) {
                    lines(entries, URLS[u] + " " + CACHES[c], v[0], MEDIA[u], ACTIONS[u], SOFTWARE[u],
                          BIT_RATES[u], v[1], v[1], v[2], v[3], v[4], v[5], all[1]);
                    count++;
                }
            }
            // a request for each 2 seconds a client plays
            long requests = cache[6] / 2;
            long failed = requests * ERRORS_PERCENT[c] / 100;
            if (!content) {
                lines(entries, CACHES[c], clients[0], clients[1], clients[2], failed, requests, cache[3],
                      cache[4], Math.round(SAVINGS[c] + 2 * Math.sin(t / 50 + c)));
                count++;
            }
            add(allClients, clients);
            allRequests += requests;
            allErrors += failed;
            if (FAULTS[c] != null) {
                lines(errors, CACHES[c], FAULTS[c] + " (" + (1 + (long) t / (40 + 20 * c)) + " times)");
                errorCount++;
            }
        }
        if (content)
            lines(entries, "All URLs", all[0], "ALL", "ALL", "ALL", all[0] == 0 ? 0 : bitRates / all[0],
                  all[1], all[1], all[2], all[3], all[4], all[5], all[1]);
        else
            lines(entries, "All Caches", allClients[0], allClients[1], allClients[2], allErrors, allRequests,
                  all[3], all[4], all[1] == 0 ? 0 : Math.round((all[1] - all[2]) * 100.0 / all[1]));
        String head = System.currentTimeMillis() / 1000 + "\n" + count + "\n" + errorCount + "\n";
        return (head + entries + errors).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * URL u on cache c at t: clients, bytes sent to clients, bytes fetched from the origin, packets
     * received from it, lost, delayed, and the client seconds played.
     */
    private static long[] url(int u, int c, double t) {
        double base = 2 + (u * 7 + c * 3) % 9;
        double w = 2 * Math.PI / (120 + 30 * u);
        // clients = base + base/2 sin(wt + c); played is its integral over time
        double played = base * t + base / 2 / w * (Math.cos(c) - Math.cos(w * t + c));
        long down = Math.round(played * BIT_RATES[u] * 125);
        long up = ACTIONS[u].equals("PROXY") ? down : down * (100 - SAVINGS[c]) / 100;
        long packets = up / 1400;
        return new long[] { Math.round(base + base / 2 * Math.sin(w * t + c)), down, up, packets,
                            packets * LOSS_PER_MILLE[c] / 1000, packets * (LOSS_PER_MILLE[c] / 2 + u) / 1000,
                            Math.round(played) };
    }

    private static void add(long[] sum, long[] v) {
        for (int i = 0; i < sum.length; i++)
            sum[i] += v[i];
    }

    private static void lines(StringBuilder out, Object... values) {
        for (Object value : values)
            out.append(value).append('\n');
    }
}
