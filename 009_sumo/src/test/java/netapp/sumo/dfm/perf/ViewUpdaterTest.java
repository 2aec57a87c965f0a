/*
 * Checks that a ViewUpdater the test never starts itself still runs 1.5 s after it is built, then
 * interrupts it and joins it.
 */
package netapp.sumo.dfm.perf;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ViewUpdaterTest {
    @Test
    public void anUpdaterForACounterGroupAndAViewKeepsRunningPastItsFirstSample() throws Exception {
        CounterGroup cg = new CounterGroup("cg");
        cg.setSampleRate(1);
        ViewUpdater updater = new ViewUpdater(cg, new View("view"));
        Thread.sleep(1500);
        assertTrue(updater.isAlive());
        updater.interrupt();
        updater.join();
    }
}
