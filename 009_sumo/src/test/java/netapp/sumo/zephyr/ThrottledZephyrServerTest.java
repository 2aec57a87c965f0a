/*
 * Tests the admission gate of ThrottledZephyrServer: getResultPre takes a slot or blocks until one
 * fits its priority, and getResultPost frees one. Each test fills slots from the test thread and
 * starts a blocked call in another thread. It then frees one slot and expects the blocked call to
 * finish within five seconds.
 */
package netapp.sumo.zephyr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ThrottledZephyrServerTest {
    private final ThrottledZephyrServer server = new ThrottledZephyrServer("127.0.0.1");

    @Test
    public void lowPriorityCallsWaitWhileFifteenHighPriorityCallsRun() throws Exception {
        for (int i = 0; i < ThrottledZephyrServer.MAX_API_THREAD_COUNT; i++)
            server.getResultPre(false);
        Thread low = waiting(true);
        server.getResultPost(false);
        low.join(5000);
        assertFalse(low.isAlive());
    }

    @Test
    public void aFinishedCallLetsAHighPriorityWaiterInBehindABlockedLowPriorityOne() throws Exception {
        for (int i = 0; i < ThrottledZephyrServer.MAX_API_LOW_PRI_THREAD_COUNT; i++)
            server.getResultPre(true);
        // Fills the remaining slots with high-priority calls, so the low-priority limit is also
        // reached. The low waiter started first then stays blocked, and the freed slot must go to
        // the high one.
        while (server._apiThreadCount < ThrottledZephyrServer.MAX_API_THREAD_COUNT)
            server.getResultPre(false);
        Thread low = waiting(true);
        Thread high = waiting(false);
        server.getResultPost(false);
        high.join(5000);
        assertFalse(high.isAlive());
    }

    /** Starts a call of the priority and gives its thread once it waits for a slot. */
    private Thread waiting(boolean lowPriority) throws InterruptedException {
        Thread t = new Thread(() -> server.getResultPre(lowPriority));
        t.setDaemon(true);
        t.start();
        // Polls for up to 100 × 20 ms. A call that found a free slot ends instead of reaching
        // WAITING and fails the assert.
        for (int i = 0; i < 100 && t.getState() != Thread.State.WAITING; i++)
            Thread.sleep(20);
        assertEquals(Thread.State.WAITING, t.getState());
        return t;
    }
}
