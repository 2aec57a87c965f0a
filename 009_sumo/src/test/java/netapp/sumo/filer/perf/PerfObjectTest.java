/*
 * Starts a local DfmServer, points a Filer at its port on loopback, and checks that instance cpu1
 * of the perf object cpu yields a map keyed by exactly cpu_busy and cpu_real.
 */
package netapp.sumo.filer.perf;

import static org.junit.Assert.assertEquals;

import java.util.Set;

import netapp.sumo.filer.Filer;
import netapp.sumo.security.Credentials;
import stubs.dfm.DfmServer;

import org.junit.Test;

public class PerfObjectTest {
    @Test
    public void instancesOfAUuidHoldItsCounters() throws Exception {
        DfmServer server = new DfmServer(0, "root", "secret", null).start();
        try {
            Filer filer = new Filer("127.0.0.1", new Credentials("root", "secret"));
            filer.setPort(server.getPort());
            assertEquals(Set.of("cpu_busy", "cpu_real"),
                         new PerfObject("cpu").getInstances(filer, null, "cpu1").keySet());
        } finally {
            // Closed in finally, so the server goes away even when the assertion fails.
            server.close();
        }
    }
}
