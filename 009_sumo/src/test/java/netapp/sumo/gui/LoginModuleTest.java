/*
 * Checks LoginModule.login against a local DfmServer over HTTP. A wrong password returns false,
 * leaves "Authorization failed" in errMsg and keeps Sumo's current DFM. The right password
 * replaces the current DFM with one for the given host, port and transport, and stores the port
 * and protocol as settings.
 */
package netapp.sumo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import netapp.sumo.Sumo;
import netapp.sumo.dfm.DFM;
import stubs.dfm.DfmServer;

import org.junit.Test;

/** Logging in to the management server stand-in over HTTP at its port. */
public class LoginModuleTest {
    @Test
    public void loginSetsTheCurrentServerAndAWrongPasswordFails() throws Exception {
        DfmServer server = new DfmServer(0, "root", "secret", null).start();
        try {
            // login takes the port as a string, so the number read back from the server is
            // converted first.
            String port = String.valueOf(server.getPort());
            DFM before = Sumo.getCurrentDFM();
            assertFalse(LoginModule.login("root", "wrong", "127.0.0.1", "HTTP", port));
            assertTrue(LoginModule.errMsg, LoginModule.errMsg.contains("Authorization failed"));
            // Compared by identity: a failed login must not swap in another DFM, not even an equal
            // one.
            assertTrue(before == Sumo.getCurrentDFM());

            assertTrue(LoginModule.login("root", "secret", "127.0.0.1", "HTTP", port));
            DFM dfm = Sumo.getCurrentDFM();
            // The successful login installs a new DFM object rather than changing the old one.
            assertNotSame(before, dfm);
            assertEquals("127.0.0.1", dfm.getName());
            assertEquals(server.getPort(), dfm.getPort());
            assertEquals("HTTP", dfm.getTransportTypeString());
            // the next start's login dialog is filled in from these
            assertEquals(port, Sumo.getSetting("dfm.default.port"));
            assertEquals("HTTP", Sumo.getSetting("dfm.default.protocol"));
        } finally {
            server.close();
        }
    }
}
