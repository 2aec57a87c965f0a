package netapp.sumo.dfm.perf;

import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * A DataSet describes the actual data points for a line.  By default,
 * the max and min values present in the data set, as well as the data
 * itself will be pre-calculated for convenience.  These values will
 * be re-calculated when new data is explictly set via setData().
 *
 */

/**
 * Performance data points.
 */
public class DataSet
{
	/**
	 * Shared by the dummy generators, seeded from the clock, so dummy output differs from run to
	 * run.
	 */
	static Random _random = new Random(System.currentTimeMillis());

	/**
	 * timestamp is expressed in seconds from epoch.
	 */
	double[] _timestamp = null;
	/**
	 * Only the first _size entries of these arrays are meaningful.
	 */
	double[] _data = null;
	int _size = 0;

	// pre-calculate the max and min for use when rendering.
	double _maxValue;
	double _minValue;

	DataSet() {}

	/** Create a dataset from the fully qualifed string representation */
	public DataSet(String data)
	{
		// Input format is "ts:value,ts:value,...", for example "100:2.5,101:3" gives two points
		// with min 2.5 and max 3.
		StringTokenizer st = new StringTokenizer(data, ",");
		int size = st.countTokens();
		// An empty string leaves the arrays null and the size 0.
		if (size < 1) return;

		_timestamp = new double[size];
		_data = new double[size];
		_size = size;

		for (int index = 0; st.hasMoreElements(); index++)
		{
			String point = st.nextToken();
			StringTokenizer pst = new StringTokenizer(point, ":");
			// A point without a ':' separator makes nextToken throw NoSuchElementException.
			String tsdata = pst.nextToken();
			String newdata = pst.nextToken();

			double timestamp = Double.parseDouble(tsdata);
			double newpoint = Double.parseDouble(newdata);

			// minimum and maximums
			if (index == 0)
			{
				_minValue = newpoint; // bootstrap the process
				_maxValue = newpoint;
			}
			else
			{
				_minValue = Math.min(newpoint, _minValue);
				_maxValue = Math.max(newpoint, _maxValue);
			}

			_timestamp[index] = timestamp;
			_data[index] = newpoint;
		}
	}

	/**
	 * creates arrays that are a particular size.
	 * caller is responsible for populating the data.
	 */
	DataSet(int size)
	{
		_timestamp = new double[size];
		_data = new double[size];
		_size = size;
	}

	public int getSize() { return _size; }
	public double getMinData(){ return _minValue; }
	public double getMaxData(){ return _maxValue; }
	public double getMinTimestamp() { if (_size == 0) return 0; return _timestamp[0]; }
	/**
	 * Assumes timestamps are in ascending order.
	 */
	public double getMaxTimestamp() { if (_size == 0) return 0; return _timestamp[_size - 1]; }

	/**
	 * Sets the data and recalculates the max and min values that
	 * this dataset contains.
	 */
	public void setData(double[] timestamp, double[] data, int size)
	{
		_timestamp = timestamp;
		_data = data;
		_size = size;
		_minValue = _maxValue = 0.0;
		if (_size > 0)
		{
			_minValue = data[0];
			_maxValue = data[0];
			for (int i = 1; i < _size; i++)
			{
				_minValue = Math.min(data[i], _minValue);
				_maxValue = Math.max(data[i], _maxValue);
			}
		}
	}

	public double[] getData() { return _data; }
	public double[] getTimestamp() { return _timestamp; }

	//
	// Dummy data generators.  These attempt to mimic real data in order
	// to test the handling of actual data.
	//

	// generation modes
	final static int RANDOM_WALK = 1;
	final static int RANDOM = 2;
	final static int STEP = 3;
	final static int SQUARE = 4;

	public static DataSet getDummyData(int mode, int size)
	{
		switch (mode)
		{
			case RANDOM_WALK: return getDummyRandomWalk(size);
			case RANDOM: return getDummyRandom(size);
			case STEP: return getDummyStep(size);
			case SQUARE: return getDummySquare(size);
		}
		throw new IllegalArgumentException("unknown type: " + mode);
	}

	private static DataSet getDummyRandomWalk(int size)
	{
		DataSet out = new DataSet(size);
		long timestamp = new Date().getTime() / 1000;
		// nextInt() % 50 can be negative, so the start falls between 1 and 99.
		int current = 50 + (_random.nextInt() % 50);

		for (int i = 0; i < size; i++)
		{
			// Timestamps end one second before now, one second apart.
			out._timestamp[i] = timestamp - size + i;
			// Each step changes the value by between -3 and +3, and the value is clamped to
			// 0..100.
			current += _random.nextInt() % 4;
			if (current > 100) current = 100;
			if (current < 0) current = 0;
			out._data[i] = current;
		}
		out.setData(out._timestamp, out._data, size);
		return out;
	}

	private static DataSet getDummyRandom(int size)
	{
		DataSet out = new DataSet(size);

		long timestamp = new Date().getTime() / 1000;
		for (int i = 0; i < size; i++)
		{
			out._timestamp[i] = timestamp - size + i;
			// Each factor lies in -6..6, so values range from 14 to 86.
			out._data[i] = 50 + (_random.nextInt() % 7) * (_random.nextInt() % 7);
		}
		out.setData(out._timestamp, out._data, size);
		return out;
	}

	private static DataSet getDummyStep(int size)
	{
		DataSet out = new DataSet(size);
		for (int i = 0; i < size; i++)
		{
			out._timestamp[i] = i;
			out._data[i] = i % 100;
		}
		out.setData(out._timestamp, out._data, size);
		return out;
	}

	private static DataSet getDummySquare(int size)
	{
		DataSet out = new DataSet(size);
		for (int i = 0; i < size; i++)
		{
			out._timestamp[i] = i;
			// Switches between 0 and 100 every 100 points.
			out._data[i] = ((i/100) % 2) * 100;
		}
		out.setData(out._timestamp, out._data, size);
		return out;
	}

	public String toString()
	{
		StringBuffer out = new StringBuffer();
		out.append("[ ");
		for (int i = 0; i < _size; i++)
		{
			if (i != 0) out.append(",");
			out.append("("+ _timestamp[i] + "," + _data[i] + ")");
		}
		out.append(" ]");
		return out.toString();
	}
}
