package netapp.sumo.dfm.perf;

import netapp.sumo.Sumo;
import netapp.sumo.client.ClientView;

/**
 * The thread that updates a ClientView by periodically invoking draw().
 **/

public class ViewUpdater extends Thread 
{
	CounterGroup _counterGroup;
	View         _view;
	/**
	 * Measured in seconds; run() multiplies it by 1000 to get milliseconds for sleep.
	 */
	long         _sampleRate = 1L;
	ClientView   _clientView;

	/**
	 * Create a new ViewUpdater for the given ClientView, which it will maintain,
	 * and start it.
	 */
	public ViewUpdater (ClientView clientView) {
		_clientView = clientView;
		// The thread starts from within the constructor, before any caller code runs on the new
		// object.
		start();
	}

	/**
	 * Create a new ViewUpdater for the given view, sampling at the counter
	 * group's sample rate, and start it.
	 */
	public ViewUpdater(CounterGroup cg, View view) {
		_counterGroup = cg;
		_view         = view;
		// Throws before start() if the counter group's rate is below one second, so no thread is
		// started.
		setSampleRate(_counterGroup.getSampleRate());
		start();
	}
	
	void setSampleRate(long sr) {
		if (sr < 1L)
			throw new IllegalArgumentException("sample rate must be one second or larger");
		_sampleRate = sr;
	}

	/**
	 * Rotate dummy data one position to the left for each line of the
	 * ClientView, then call ClientView.draw().
	 **/
	void updateView() {
		int i;
		Line line;
		DataSet dataset;
		int n;
		double initialValue;
		double[] data;
		
		// An updater made for a counter group and a view has no ClientView to draw.
		if (_clientView == null)
			return;

		// Rotate all data one to the left, moving the first value to the end.
		for (i = 0; i < _clientView._lines.length; i++) {
			line = _clientView._lines[i];
			// Fresh dummy data is taken for each line, so the rotation below changes only this
			// local data set.
			dataset = DataSet.getDummyData(DataSet.RANDOM_WALK, 1600);
			n = dataset.getSize();
			data = dataset.getData();
			
			initialValue = data[0];
			for(int j = 0;j < n - 1;j++)
				data[j] = data[j+1];
			data[n-1] = initialValue;
			
		}
		
		_clientView.draw(); 
	}
	
	/**
	 * Every sample rate, update this view.
	 */
	public void run () {
		Sumo.logDebug("ViewUpdater: " + this.toString() + " started");
		try {
			for (;;) {
				// An interrupt during sleep throws and ends the loop; an interrupt that arrives
				// during updateView is caught by the isInterrupted check after the next sleep.
				sleep(_sampleRate * 1000L);
				if (isInterrupted())
					break;
				updateView();
			}
		}
		catch (InterruptedException ie) {
			// Interrupted while sleeping: stop updating.
		}
		Sumo.logDebug("ViewUpdater: " + this.toString() + " stopping");
	}
}
