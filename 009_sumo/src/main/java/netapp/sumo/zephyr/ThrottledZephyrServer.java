/*
 * Limits how many API calls one server object runs at once: at most 15 in total, of which at most
 * 10 may be low priority. getResultThrottled takes a slot in getResultPre, which waits on the
 * object's monitor until the counts allow it. It then calls the inherited getResult and frees the
 * slot in getResultPost from a finally block, so a failed call still releases it. The counters
 * change only through the synchronized pre and post methods, so callers should go through
 * getResultThrottled and not adjust them directly.
 */
package netapp.sumo.zephyr;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.security.Credentials;

public class ThrottledZephyrServer extends ZephyrServer{
  private boolean _logThreads = false;
  final static int MAX_API_LOW_PRI_THREAD_COUNT = 10;
  final static int MAX_API_THREAD_COUNT = 15;

  public ThrottledZephyrServer(String host) {
    super(host);
  }

  public ThrottledZephyrServer(String host, Credentials passedcredentials){
    super(host, passedcredentials);
  }

  int _apiLowPriThreadCount = 0;
  int _apiThreadCount = 0;

  /**
   * A low priority call needs room under both limits, so once ten low priority calls are running,
   * only high priority calls can take the remaining five slots.
   */
  protected boolean isAvailableThread(boolean lowPriority){
    if(lowPriority){
      return (_apiLowPriThreadCount < MAX_API_LOW_PRI_THREAD_COUNT && _apiThreadCount < MAX_API_THREAD_COUNT);
    }else{
      return (_apiThreadCount < MAX_API_THREAD_COUNT);
    }
  }

  protected void incrementThreadCount(boolean lowPriority){
    if(lowPriority){
      _apiLowPriThreadCount += 1;
    }
    _apiThreadCount += 1;
  }

  protected void decrementThreadCount(boolean lowPriority){
    if(lowPriority){
      _apiLowPriThreadCount -= 1;
    }
    _apiThreadCount -= 1;
  }


  protected synchronized void getResultPre(boolean lowPriority){
    while(!isAvailableThread(lowPriority)){
      // An interrupt is swallowed and the loop simply waits again, so a caller returns only once a
      // slot is free.
      try{ wait(); }catch(java.lang.InterruptedException e){}
    }
    incrementThreadCount(lowPriority);
  }

  protected synchronized void getResultPost(boolean lowPriority){
    decrementThreadCount(lowPriority);
    // All waiters recheck, so a high priority waiter is not left asleep behind a low priority one
    // whose limit is still full.
    notifyAll();
  }

  protected NaElement getResultThrottled(NaElement element, boolean lowPriority) throws NaException{
    getResultPre(lowPriority);
    try{
      if(_logThreads){
        Sumo.logNotice("API threads: " + _apiThreadCount + "  low: " + _apiLowPriThreadCount);
      }
      NaElement res = super.getResult(element);
      if(res.resultsStatus()){
        return res;
      }
      throw new NaException("dfm: " + res.resultsReason());
    }finally{
      getResultPost(lowPriority);
    }
  }
}
