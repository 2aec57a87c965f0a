package netapp.sumo.util;

import netapp.sumo.Sumo;
import netapp.sumo.event.PriorityEvent;

/*--------------------------------------------------------------------
 * MemoryLoggerThread
 *     periodically logs the total and free memory when it changes
 *------------------------------------------------------------------*/
public class MemoryLoggerThread extends Thread {

  private long _delayMinutes = 1;
  private long _lastTotal = 0;

  /**
   * The thread starts itself from the constructor, so constructing one is enough to begin logging.
   */
  public MemoryLoggerThread() {
    start();
  }

  void traceMemory() {
    // Logging is skipped unless PRI_INFO is at least as severe as the debug level; the check is
    // repeated every cycle, so a level change takes effect without a restart.
    if (! PriorityEvent.isAsSevere(PriorityEvent.PRI_INFO,
                                   Sumo.getDebugLevel())) {
      return;
    }
    long total = Runtime.getRuntime().totalMemory();
    long free = Runtime.getRuntime().freeMemory();
    // Only a change in total memory triggers a line; a change in free memory alone is not logged.
    if (total == _lastTotal) {
      return;
    }
    Sumo.logInfo("memory total: " +
                 Unit.format(Long.toString(total), "B") + " (" +
                 Unit.format(Long.toString(free), "B") + " free)");
    _lastTotal = total;
  }

  public void run() {
    // Runs until interrupted, checking once every _delayMinutes minutes (60000 ms for the default
    // of 1).
    while (true) {
      traceMemory();
      try {
        sleep(_delayMinutes * 60 * 1000);
      } catch (InterruptedException ie) {
        Sumo.logError("MemoryLoggerThread interrupted");
        break;
      }
    }

  }
}
