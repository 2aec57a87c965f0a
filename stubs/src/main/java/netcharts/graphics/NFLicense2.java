// Stand-in for NetCharts' NFLicense2 (licence key registration); NetCharts is not served.
package netcharts.graphics;

import java.util.ArrayList;
import java.util.List;

public class NFLicense2 {
    private static final List<String> calls = new ArrayList<>();

    /** Records the registration; this stand-in holds no valid key, so every chart is marked unlicensed. */
    public static synchronized void register(String name) {
        calls.add("register " + name);
    }

    /** Records the key without validating it. */
    public static synchronized void setKey(String key) {
        calls.add("setKey " + key);
    }

    public static synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
