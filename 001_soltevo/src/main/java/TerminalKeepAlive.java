/**
 * Thread started by its constructor that every 15 s calls tickleServer unless setData flagged a
 * key sent in that interval, then clears the flag; any exception ends it.
 */
class TerminalKeepAlive
	extends Thread
{
        TerminalInputStream _tis;
        boolean _hasSentRecently = false;

        TerminalKeepAlive(TerminalInputStream tis)
        {
                _tis = tis;
                start();
        }

	void setHasSentRecently(boolean yes)
	{
		_hasSentRecently = yes;
	}
	static final int TIME_TO_SLEEP_MS = 1000 * 15;

        public void run()
        {
                try {
                for (;;) {
			sleep(TIME_TO_SLEEP_MS);
			if (!_hasSentRecently) {
                        	_tis.tickleServer();
			}
			_hasSentRecently = false;
                }
                } catch (Exception ex) {}
        }
}
