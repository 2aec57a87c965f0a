package netapp.sumo.gui;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.View;

/**
 *	Manages writing of performance metrics to disk so they are not held in
 *	memory.  Keeps tile based index for data access by chart graphics updates.	
 *	Stores the file ID, version and header offset in the first three longs of
 *	the file for access to headers.
 */
public class PerfViewFile {

	/** File identifier */
	private final long FILE_ID = 6126165;
	private final long FILE_VERSION = 2;
	
	private File _file; // File
	private View _view; // View for this file
	private int _pointsPerTile; // Points per line per tile	
	private IlvDataInterval _xRange; // Range seen in tiles
	private long _sampleRate; // Refresh rate of data manager
	private long _sampleBuffer; // Size of sample buffer
	private int _numLines; // Number of lines per tile
	private int _pointByteSize; // Byte size of a point
	private int _lineByteSize; // Byte size of a line
	private int _tileByteSize; // Size of all lines in a tile (bytes)
	private long _tileRange; // Range for a tile
	private long _eofPos; // Current end-of-file location for new tiles
	
	// Table for tiles
	private Vector _tiles;
	private int[] _lineNumToChartNum;
	private IlvDataInterval _emptyRange = new IlvDataInterval();
	private IlvDataInterval[] _yRanges;

	// File access
	private RandomAccessFile _raFile;
	private boolean _deleteOnClose;

	/**
	 *	Convert a file to binary format; returns whether it was in NPV format.
	 */
	public static boolean convertToBinary(File oldFile, File newFile) throws Exception, IOException, NaException {
		Converter converter = new Converter(oldFile, newFile);

		converter.parse();
		
		return converter.isNPVFormat();
	}

	public PerfViewFile() {	}

	/**
	 *	Create file handler and initialize it for a given view.
	 */
	public PerfViewFile(File file, View view, int pointsPerTile, double xMin, double xMax, long sampleRate, long sampleBuffer) throws IOException {
		initialize(file, view, pointsPerTile, xMin, xMax, sampleRate, sampleBuffer);
	}

	
	/**
	 *	Create file handler and initialize it for given chart and line counts.
	 */
	public PerfViewFile(File file, int chartCount, int lineCount, int pointsPerTile, double xMin, double xMax, long sampleRate, long sampleBuffer) throws IOException {
		initialize(file, chartCount, lineCount, pointsPerTile, xMin, xMax, sampleRate, sampleBuffer);
	}
	

	/**
	 *	Read an existing file and reinitialize from it.
	 */
	public PerfViewFile(File file) throws IOException {
		readHeader(file);
	}

	
	/**
	 *	Set the view that this file is representing.
	 */
	public void setView(View view) {
		_view = view;
	}


	/**
	 *	Get the view that this file is representing.
	 */
	public View getView() {
		return _view;
	}

	
	/**
	 *	Get the view's sample rate.
	 */
	public long getSampleRate() {
		return _sampleRate;
	}


	/**
	 *	Set the view's sample rate.
	 */
	public void setSampleRate(long rate) {
		_sampleRate = rate;
	}


	/**
	 *	Get the view's sampling buffer size (used for tile memory control).
	 */
	public long getSampleBuffer() {
		return _sampleBuffer;
	}


	/**
	 *	Set the view's sample buffer size.
	 */
	public void setSampleBuffer(long buffer) {
		_sampleBuffer = buffer;
	}
	

	/**
	 *	Initialize this file handler for a specific file and view.
	 */
	public void initialize(File file, View view, int pointsPerTile, double xMin, double xMax, long sampleRate, long sampleBuffer) throws IOException {
		initialize(file, view.getNumCharts(), view.getNumLines(), pointsPerTile, xMin, xMax, sampleRate, sampleBuffer);
	
		_view = view;
		
		// Map line number to chart number for faster look up
		_lineNumToChartNum = new int[_numLines];
		// Counters start at -1 so the first pre-increment gives index 0. Lines are numbered across
		// all charts in the view's chart iteration order, which must match the order the caller
		// uses for lineNum.
		int chartNum = -1;
		int lineNum = -1;
		
		for (Chart chart : (TreeSet<Chart>)view.getCharts()) {
			chartNum++;
			Enumeration lineE = chart.getLines().elements();
			while (lineE.hasMoreElements()) {
				lineE.nextElement();
				lineNum++;
				_lineNumToChartNum[lineNum] = chartNum;
			}
		}
	}


	/**
	 *	Initialize this file handler for a specific file and chart/line counts.
	 */
	public void initialize(File file, int chartCount, int lineCount, int pointsPerTile, double xMin, double xMax, long sampleRate, long sampleBuffer) throws IOException {
		_file = file;
		_pointsPerTile = pointsPerTile;
		_xRange = new IlvDataInterval(xMin, xMax);
		_sampleRate = sampleRate;
		_sampleBuffer = sampleBuffer;
		
		_numLines = lineCount;
		// Each point is two doubles (x then y), 16 bytes in all. With 100 points per tile, a line
		// takes 1600 bytes, and the tile takes 1600 times the line count.
		_pointByteSize = (2 * 8);
		_lineByteSize = _pointsPerTile * _pointByteSize;
		_tileByteSize = _lineByteSize * _numLines;
		_tileRange = _sampleRate * _pointsPerTile;
		_tiles = new Vector();

		_raFile = new RandomAccessFile(file, "rw");
		// Tile data starts after the three-long prefix of 24 bytes.
		_eofPos = (3 * 8); // Offset after File ID, version and eof pos

		_yRanges = new IlvDataInterval[chartCount];
		
		for (int i = 0; i < chartCount; i++) {
			_yRanges[i] = new IlvDataInterval();
			_yRanges[i].min = 0.0;
			_yRanges[i].max = 0.0;
		}

		// _deleteOnClose can be set before _file exists; setDeleteOnClose only registers the file
		// once _file is set, so it is registered here as well.
		if (_deleteOnClose) {
			_file.deleteOnExit();
		}
	}
	

	/**
	 *	Cleanup and close file handler.
	 */
	public void close() throws IOException {
		// The header goes at _eofPos, after all tile data, so it must be written before the file
		// is closed.
		writeHeader();
		_raFile.close();

		if (_deleteOnClose) {
			_file.delete();
		}
	}
	
	
	/**
	 *	Set flag to delete file when it is closed.
	 */
	public void setDeleteOnClose(boolean flag)  {
		_deleteOnClose = flag;

		// Make sure we delete the file if we crash.
		if (_file != null) {
			_file.deleteOnExit();
		}
	}
	
	
	/**
	 *	Get maximum range of data stored.
	 */
	public synchronized IlvDataInterval getXRange() {
		if (_xRange == null) {
			return _emptyRange;
		}
		return _xRange;
	}
	

	/**
	 *	Get maximum range of data stored for a chart.
	 */
	public synchronized IlvDataInterval getYRange(int chartNum) {
		if (_yRanges == null) {
			return _emptyRange;
		}
		return _yRanges[chartNum];
	}
	

	/**
	 *	Write points for a line.
	 */
	public void setPoints(int lineNum, IlvDoublePoints points) throws IOException {
		// Needs the view-based initialize; otherwise _lineNumToChartNum is null.
		setPoints(_lineNumToChartNum[lineNum], lineNum, points);	
	}

	/**
	 *	Write points for a line.
	 */
	public synchronized void setPoints(int chartNum, int lineNum, IlvDoublePoints points) throws IOException {
		int pointNum = 0;
		int numPoints = points.size();
		Tile tile;
		
		// Nothing to do if the points are empty
		if (numPoints == 0) {
			return;
		}
		
		// Write points that fall within proper tile
		do {
			tile = getTile(points.getX(pointNum), true);

			pointNum = tile.setPoints(chartNum, lineNum, points, pointNum);
		} 
		while (pointNum < numPoints);
	}

	
	/**
	 *	Read all points for a line in a tile containing an x-value.
	 */
	public synchronized IlvDoublePoints getPointsForTile(int lineNum, double x) throws IOException {
		Tile tile = getTile(x, false);

		if (tile == null) {
			return null;
		}

		return tile.getPoints(lineNum);
	}

	
	/**
	 *	Read all points for a line in ascending order.
	 */
	public synchronized IlvDoublePoints getPoints(int lineNum) throws IOException {
		IlvDoublePoints points = new IlvDoublePoints();

		// Iterates backwards because _tiles is in descending xMin order, which yields ascending x.
		for (int i = _tiles.size(); i > 0; i--) {
			Tile tile = (Tile)_tiles.elementAt(i - 1);
			
			points.add(tile.getPoints(lineNum));
		}

		return points;
	}
	
	
	/**
	 *	Get tile object that contains a certain x-value.
	 *
	 * 	@param x - Tile for value x.
	 *	@param create - Create Tile if it doesn't exist.
	 */
	private Tile getTile(double x, boolean create) {
		// Can't work with values below minimum x range
		if (x < _xRange.min) {
			Sumo.logError("Tile.getTile(): Request for tile is less than minimum range: " + _xRange.min + ", requested = " + x);
			return null;
		}

		// Compute minimum x range of tile that x is a member
		double xMin = ((((long)x - (long)_xRange.min) / _tileRange) * _tileRange) + _xRange.min;

		// Tiles are kept in descending order of their minimum x value.
		int v = 0;
		int numTiles = _tiles.size();

		for (v = 0; v < numTiles; v++) {
			Tile tile = (Tile)_tiles.elementAt(v);
			
			if (xMin == tile.getXMin()) {
				return tile;
			}
			else if (xMin > tile.getXMin()) {
				break;
			}
		}

		// Create a tile if it doesn't exist, reusing an old one or appending at end of file.
		if (create) {
			// Tiles that end before this cutoff fall outside the kept range and can be recycled.
			double xCutoff = _xRange.max - _sampleBuffer;  // Range to keep in buffer
			long oldTileFilePos = 0;
			int t = 0;

			// Look for old tile that's no longer needed (not in view).
			for (t = _tiles.size(); t > 0; t--) {
				Tile oldTile = (Tile)_tiles.elementAt(t - 1);
				
				if (oldTile.getXMax() < xCutoff) { // This is an old tile that can be reused
					oldTileFilePos = oldTile.getFilePos();
					_tiles.remove(t - 1);
					break;
				}
			}

			// Did we find an old tile to reuse?
			if (t == 0) { // No, so just append to file
				oldTileFilePos = _eofPos;
				_eofPos += _tileByteSize;
			}

			// New tile
			Tile tile = new Tile(xMin, xMin + _tileRange - 1, oldTileFilePos);
			// v is where the scan stopped, so inserting here keeps _tiles in descending xMin
			// order. getPoints walks the list backwards to return points in ascending x.
			_tiles.insertElementAt(tile, v);
			
			return tile;
		}

		return null;
	}
	

	/**
	 *	Write file header.
	 */
	public void writeHeader() throws IOException {
		_raFile.seek(0);
		
		_raFile.writeLong(FILE_ID);
		_raFile.writeLong(FILE_VERSION);
		// The third long is the offset of the trailing header. The header is written after the
		// last tile slot, so it moves whenever _eofPos grows, and it is rewritten on close.
		_raFile.writeLong(_eofPos);
		// The fields below must be read back in exactly this order by readHeader.
		_raFile.seek(_eofPos);

		writeView();
		_raFile.writeInt(_pointsPerTile);
		_raFile.writeDouble(_xRange.min);
		_raFile.writeDouble(_xRange.max);
		_raFile.writeLong(_sampleRate);
		_raFile.writeLong(_sampleBuffer);

		_raFile.writeInt(_yRanges.length);
		for (int i = 0; i < _yRanges.length; i++) {
			_raFile.writeDouble(_yRanges[i].min);
			_raFile.writeDouble(_yRanges[i].max);
		}
		
		_raFile.writeInt(_tiles.size());
		
		for (int i = 0 ; i < _tiles.size(); i++) {
			((Tile)_tiles.elementAt(i)).write();
		}
	}

	
	/**
	 *	Read file header and initialize object for reading.
	 */
	public void readHeader(File file) throws IOException {
		RandomAccessFile raFile = new RandomAccessFile(file, "rw");
		
		raFile.seek(0);
		
		// Skips the file ID and version without checking them.
		raFile.readLong();
		raFile.readLong();
		
		long filePos = raFile.readLong();
		raFile.seek(filePos);

		View view = readView(raFile);
		int pointsPerTile = raFile.readInt();
		double minRange = raFile.readDouble();
		double maxRange = raFile.readDouble();
		long sampleRate = raFile.readLong();
		long sampleBuffer = raFile.readLong();

		// initialize reopens the file through _raFile and resets _tiles, _yRanges and _eofPos. The
		// saved y ranges, tiles and end of the tile data are filled in only after that, which is
		// why this call comes first.
		initialize(file, view, pointsPerTile, minRange, maxRange, sampleRate, sampleBuffer);
		_eofPos = filePos;

		int numYRanges = raFile.readInt();
		for (int i = 0; i < numYRanges; i++) {
			_yRanges[i].min = raFile.readDouble();
			_yRanges[i].max = raFile.readDouble();
		}
	
		// Read tile information
		int numTiles = raFile.readInt();
	 
		for (int i = 0; i < numTiles; i++) {
			// Tiles are read in their saved order, so the descending-xMin ordering is kept.
			// _xMaxValues is not stored, so it restarts at zero for every line.
			Tile tile = new Tile(raFile);
			_tiles.addElement(tile);
		}

		raFile.close();
	}
	
	
	/**
	 *	Write view table for chart description.  
	 */
	private void writeView() throws IOException {
		_raFile.writeUTF(_view.getName());

		TreeSet charts = _view.getCharts();
		_raFile.writeInt(charts.size());
		
		for (Chart chart : (TreeSet<Chart>)charts) {
			Vector lines = chart.getLines();

			_raFile.writeUTF(chart.getName());
			_raFile.writeUTF(chart.getType()); 
			_raFile.writeInt(lines.size());
				
			for (int l = 0; l < lines.size(); l++) {
				Line line = (Line)lines.elementAt(l);

				_raFile.writeUTF(line.getFullName());
				_raFile.writeUTF(line.getColor());
			}
		}
	}

	
	/**
	 *	Read view from file.  
	 */
	private View readView(RandomAccessFile raFile) throws IOException {
		View view = new View(raFile.readUTF());

		int numCharts = raFile.readInt();
		for (int i = 0; i < numCharts; i++) {
			Chart chart = new Chart(raFile.readUTF());
			chart.setType(raFile.readUTF());
			int numLines = raFile.readInt();

			for (int l = 0; l < numLines; l ++) {
				Line line = new Line(raFile.readUTF());
				line.setColor(raFile.readUTF());

				chart.addLine(line);
			}
						
			view.addChart(chart);
		}

		return view;
	}
	

	/**
	 *	This object stores metric values for an x range in the file starting
	 *	at a given offset.
	 */
	class Tile {
	
		private double _xMin; 		// Minimum value range for this tile
		private double _xMax; 		// Maximum value range for this tile
		private long _filePos;  	// File offset for this tile
		private int _numPoints[]; 	// Number of points stored for each line
		private double _xMaxValues[]; 	// Largest x value written for each line

		/**
		 *	Create new tile.
 		 */
		public Tile(double minX, double maxX, long filePos) {
			_xMin = minX;
			_xMax = maxX;
			_filePos = filePos;

			_numPoints = new int[_numLines];
			_xMaxValues = new double[_numLines];
		}


		/**
	 	 *	Create tile from file.
		 */
		public Tile(RandomAccessFile raFile) throws IOException {
			_xMin = raFile.readDouble();
			_xMax = raFile.readDouble();
			_filePos = raFile.readLong();
			_numPoints = new int[raFile.readInt()];
			
			for (int i = 0; i < _numPoints.length; i++) {
				_numPoints[i] = raFile.readInt();
			}
			_xMaxValues = new double[_numPoints.length];
		}

		/**
		 *	Return the minimum range of x value stored in the file for this tile.
		 */
		public double getXMin() {
			return _xMin;
		}


		/**
		 *	Return the maximum range of x value stored in the file for this tile.
		 */
		public double getXMax() {
			return _xMax;
		}


		/**
		 *	Return the file position for this tile in the PV file.
		 */
		public long getFilePos() {
			return _filePos;
		}

		
		/**
		 *	Write points for a line to the file
		 */
		public int setPoints(int chartNum, int lineNum, IlvDoublePoints points, int startingPointNum) throws IOException {
			int p = startingPointNum;
			IlvDataInterval yRange = _yRanges[chartNum];
			double maxX = _xMaxValues[lineNum];
			int numPoints = _numPoints[lineNum]; // Number of points in this tile
			int pointsSize = points.size();
			// Each line owns a fixed block of _lineByteSize bytes inside the tile, and new points
			// append after the ones already stored. For line 2 with 5 stored points and 100 points
			// per tile, the offset is _filePos + 2*1600 + 5*16.
			long writePos = _filePos + (lineNum * _lineByteSize) + (numPoints * _pointByteSize);
			
			for (_raFile.seek(writePos); p < pointsSize; p++) {
				double x = points.getX(p);
				double y = points.getY(p);
				
				// Stop adding points if we've gone outside the bounds of the tile
				if (x > _xMax) {
					break;
				}
				
				// Skip points older than the last one written for this line
				if (x < maxX) {
					 continue; 
				}

				// Once a line's block is full, extra points are dropped and logged rather than
				// written into the next line's block.
				if (numPoints >= _pointsPerTile) {
					Sumo.logInfo("Tile.setPoints(): Line " + lineNum + " exceeded points per tile: " + _pointsPerTile);
					continue;
				}
				
				_raFile.writeDouble(x);
				_raFile.writeDouble(y);
				_xRange.max = Math.max(_xRange.max, x);
				maxX = Math.max(maxX, x);
				yRange.min = Math.min(yRange.min, y);
				yRange.max = Math.max(yRange.max, y);
				numPoints++;
			}

			// Save number of points 
			_numPoints[lineNum] = numPoints;
			_xMaxValues[lineNum] = maxX;

			// Returns the index of the first point not consumed, or pointsSize when all points
			// have been handled.
			return p;
		}
		
		/**
		 *	Read all points for a line in ascending order.
		 */
		public IlvDoublePoints getPoints(int lineNum) throws IOException {
			int numPoints = _numPoints[lineNum]; // Number of points in this tile
			IlvDoublePoints points = new IlvDoublePoints();
			long lineOffset = _filePos + (lineNum * _lineByteSize);
			double minKeepRange = _xRange.max - _sampleBuffer;

			// Return nothing if the tile lies entirely outside the kept range
			if (!(_xMax >= minKeepRange)) {
				return points;
			}

			_raFile.seek(lineOffset);
			
			for (int p = 0; p < numPoints; p++) {
				double x = _raFile.readDouble();
				double y = _raFile.readDouble();

				// Filter old data from memory
				if (x < minKeepRange) {
					continue;
				}
				
				points.add(x, y);
			}

			return points;
		}
		
		/**
		 *	Write tables to file
		 */
		public void write() throws IOException {
			_raFile.writeDouble(_xMin);
			_raFile.writeDouble(_xMax);
			_raFile.writeLong(_filePos);

			_raFile.writeInt(_numPoints.length);
			for (int i = 0; i < _numPoints.length; i++) {
				_raFile.writeInt(_numPoints[i]);
			}
		}
	}
}
