// Stand-in for the appliance's streaming statistics CGI, /cgi/sm_stats.
package stubs.appliance;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

/**
 * The streams playing now, from a model that moves with time: a stream starts every 20 seconds on
 * the next of six URLs and plays for one to five minutes, its counters growing as it plays.
 * type=1 answers a header line, then 20 lines a stream; type=0 a header line, then 12 lines for
 * each URL being streamed. The header line holds the number of records.
 */
class StreamStats implements ApplianceServer.Endpoint {
    private static final String[] URLS = {
        "rtsp://media.example.com/news/evening.rm",
        "mms://media.example.com/live/sports",
        "rtsp://media.example.com/trailers/preview.mov",
        "mms://media.example.com/training/lecture.asf",
        "rtsp://media.example.com/live/radio.rm",
        "rtsp://media.example.com/music/concert.mov"
    };
    private static final String[] MEDIA = {
        "RealMedia", "Windows Media", "QuickTime", "Windows Media", "RealMedia", "QuickTime"
    };
    private static final boolean[] LIVE = { false, true, false, false, true, false };
    private static final int[] BIT_RATES = { 56, 1500, 300, 28, 700, 100 };
    private static final String[] TRANSPORTS = { "UDP", "TCP", "HTTP", "MCAST" };
    private static final String[] VOD_ACTIONS = { "Hit", "Miss", "Proxy" };
    private static final int GAP = 20;
    // The model starts this many seconds in, so streams play from the first request on.
    private static final long HISTORY = 300;

    private final long started = System.currentTimeMillis();

    public byte[] answer(Map<String, String> params) {
        long now = (System.currentTimeMillis() - started) / 1000 + HISTORY;
        StringBuilder records = new StringBuilder();
        int count = 0;
        if ("1".equals(params.get("type"))) {
            for (int k = 0; k <= now / GAP; k++) {
                if (playing(k, now)) {
                    detailed(records, k, now);
                    count++;
                }
            }
        } else if ("0".equals(params.get("type"))) {
            for (int u = 0; u < URLS.length; u++) {
                if (server(records, u, now))
                    count++;
            }
        } else {
            throw new IllegalArgumentException("type " + params.get("type"));
        }
        return (count + "\n" + records).getBytes(StandardCharsets.UTF_8);
    }

    private static boolean playing(int k, long t) {
        return (long) k * GAP <= t && t < (long) k * GAP + 60 + (k * 53L) % 240;
    }

    private static String action(int k) {
        if (LIVE[k % URLS.length])
            return "Split";
        return k % 7 == 0 ? "0" : VOD_ACTIONS[new Random(k).nextInt(VOD_ACTIONS.length)];
    }

    private static String transport(int k) {
        return LIVE[k % URLS.length] && k % 4 == 0 ? "MCAST" : TRANSPORTS[new Random(-k).nextInt(3)];
    }

    /** URL, server and client IP, client port, media, type, cache action, bit rate, transport,
     *  bytes from/to server, from/to client, queued, packets from server/to client, delayed,
     *  dropped, time connected, time played. */
    private static void detailed(StringBuilder out, int k, long now) {
        int u = k % URLS.length;
        Random r = new Random(k);
        long connected = now - (long) k * GAP;
        long played = Math.max(0, connected - 2);
        long rate = BIT_RATES[u] * 1000L / 8;
        long toClient = rate * played;
        boolean fromCache = action(k).equals("Hit");
        long fromServer = fromCache ? 0 : toClient + toClient / 50;
        long packetsToClient = toClient / 1000;
        lines(out, URLS[u], "192.0.2." + (10 + u), "198.51.100." + (1 + r.nextInt(250)),
              1024 + r.nextInt(64000), MEDIA[u], LIVE[u] ? "LIVE" : "VOD", action(k), BIT_RATES[u],
              transport(k), fromServer, fromCache ? 0 : 300 + 20 * connected, 200 + 16 * connected,
              toClient, rate * ((k + now) % 3) / 2, fromServer / 1000, packetsToClient,
              packetsToClient * (k % 5) / 100, packetsToClient * (k % 3) / 200,
              clock(connected), clock(played));
    }

    /** URL, media, type, cache action, bit rate, transport, active and total server connections,
     *  UDP, TCP, HTTP and MCAST clients; false if nothing streams the URL now. */
    private static boolean server(StringBuilder out, int u, long now) {
        int[] clients = new int[TRANSPORTS.length];
        int active = 0;
        int total = 0;
        int latest = -1;
        for (int k = u; k <= now / GAP; k += URLS.length) {
            // A live stream opens a server connection when no earlier client is on the URL.
            boolean serverUsed = LIVE[u]
                ? !playing(k - URLS.length, (long) k * GAP) && !playing(k - 2 * URLS.length, (long) k * GAP)
                : !action(k).equals("Hit");
            if (serverUsed)
                total++;
            if (playing(k, now)) {
                latest = k;
                clients[Arrays.asList(TRANSPORTS).indexOf(transport(k))]++;
                if (!LIVE[u] && serverUsed)
                    active++;
            }
        }
        if (latest < 0)
            return false;
        lines(out, URLS[u], MEDIA[u], LIVE[u] ? "LIVE" : "VOD", action(latest), BIT_RATES[u],
              LIVE[u] ? "UDP" : "TCP", LIVE[u] ? 1 : active, total,
              clients[0], clients[1], clients[2], clients[3]);
        return true;
    }

    private static String clock(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static void lines(StringBuilder out, Object... values) {
        for (Object value : values)
            out.append(value).append('\n');
    }
}
