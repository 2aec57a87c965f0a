package netapp.sumo.gui;

import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvDoublePoints;

import java.io.File;
import java.io.IOException;

import netapp.sumo.Sumo;
import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.View;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Converts an .npv file that is currently in the old XML format
 * to the new compact format.
 *
 */
class Converter extends XmlIn {
    private boolean _npvFormat = false;
    private File _newFile;
    private PerfViewFile _dataFile;
    private StringBuffer _value = new StringBuffer();
    private IlvDoublePoints _points;
    private View _view;
    private int _numCharts, _numLines;
    private double _minTimeStamp, _maxTimeStamp;
    private long _sampleRate;
    private long _sampleBuffer;

    private Chart _chart;
    private Line _line;

    private IlvDoublePoint _point;

    // Keep track of which chart and line we're processing.
    private int _chartNum = -1;
    private int _lineNum = -1;

    // Keep track of which XML element we're processing.
    private boolean _inView = false;

    private boolean _inName = false;

    private boolean _inNumCharts = false;
    private boolean _inNumLines = false;
    private boolean _inMinTimeStamp = false;
    private boolean _inMaxTimeStamp = false;
    private boolean _inSampleRate = false;
    private boolean _inSampleBuffer = false;

    private boolean _inChart = false;
    private boolean _inType = false;
    private boolean _inLine = false;
    private boolean _inColor = false;

    private boolean _inData = false;
    private boolean _inValue = false;

    private boolean _inX = false;
    private boolean _inY = false;

    public Converter(File in, File out) throws IOException {
        super(in);
        this._newFile = out;
    }

    public boolean isNPVFormat() { return _npvFormat; }

    public void startElement(String uri, String local, String qName,
      Attributes attr) throws SAXException {
        // Clear out any information scanned between elements.
        _value.delete(0, _value.length());

        if (qName.compareTo("netapp-perf-view") == 0) {
            _inView = true;
            // Only the root element marks the input as old-format. A file that never reaches it
            // leaves isNPVFormat() false.
            _npvFormat = true;
        }

        else if (qName.compareTo("name") == 0)
            _inName = true;

        else if (qName.compareTo("numCharts") == 0)
            _inNumCharts = true;
        else if (qName.compareTo("numLines") == 0)
            _inNumLines = true;
        else if (qName.compareTo("minTimeStamp") == 0)
            _inMinTimeStamp = true;
        else if (qName.compareTo("maxTimeStamp") == 0)
            _inMaxTimeStamp = true;
        else if (qName.compareTo("sampleRate") == 0)
            _inSampleRate = true;
        else if (qName.compareTo("sampleBuffer") == 0)
            _inSampleBuffer = true;

        else if (qName.compareTo("chart") == 0) {
            _inChart = true;
            // Chart and line indices start at -1, so the first element of each becomes 0. The line
            // index is never reset per chart, so it counts lines across the whole file.
            _chartNum++;
        } else if (qName.compareTo("type") == 0)
            _inType = true;

        else if (qName.compareTo("line") == 0) {
            _inLine = true;
            _lineNum++;
        } else if (qName.compareTo("color") == 0)
            _inColor = true;

        else if (qName.compareTo("data") == 0) {
            _inData = true;
            // Start a new points list for the line that's being processed.
            _points = new IlvDoublePoints();

            // The output file is created lazily on the first data element, so header values parsed
            // after that point are never used. If creation fails, the SAXException stops the
            // parse.
            if (_dataFile == null) {
                try {
                    _dataFile = new PerfViewFile(_newFile,
                            _numCharts, _numLines,
                            Constants.TILE_CAPACITY,
                            _minTimeStamp, _maxTimeStamp, _sampleRate, _sampleBuffer);
                } catch(Exception e) {
                    Sumo.logException(e);
                    throw new SAXException("failed to create PerfViewFile");
                }
            }
        }

        else if (qName.compareTo("point") == 0) {
            // The point element sets _inValue, and the nested time and value elements fill in x
            // and y before the point closes.
            _point = new IlvDoublePoint();
            _inValue = true;
        }

        else if (qName.compareTo("time") == 0)
            _inX = true;
        else if (qName.compareTo("value") == 0)
            _inY = true;
    }

    // Called by the SAX Parser for each chunk of character data that
    // has been scanned from the current element.
    public void characters(char[] ch, int start, int length) throws SAXException {
        String chars = new String(ch, start, length);

        // Save this in a StringBuffer.  characters() may be called
        // multiple times before an element is closed.  All chunks of
        // data for the element must be concatenated.
        _value.append(chars);
    }

    // Called by the SAX Parser for every closing element.
    public void endElement(String uri, String local, String qName) throws SAXException {
        String chars = _value.toString();

        // The whole view has been built by the time the root closes, so it is written out and the
        // file is closed here. If no data element was seen, _dataFile is still null and this
        // throws.
        if (qName.compareTo("netapp-perf-view") == 0) {
            _inView = false;
            try {
                _dataFile.setView(_view);
                _dataFile.close();
            } catch(Exception e) {
                Sumo.logException(e);
                throw new SAXException("PerfViewFile.close() failed");
            }
        }

        else if (qName.compareTo("name") == 0) {
            _inName = false;
            // The name element is shared by line, chart and view. The innermost open element
            // decides which object it names, so lines are checked first.
            if (_inLine)
                _line = new Line(chars);
            else if (_inChart)
                _chart = new Chart(chars);
            else if (_inView) {
                _view = new View(chars);
            }
        }

        else if (qName.compareTo("numCharts") == 0) {
            _inNumCharts = false;
            // Empty or non-numeric text makes the parse methods throw NumberFormatException, which
            // the SAX parser does not catch here.
            _numCharts = Integer.parseInt(chars);
        }
        
        else if (qName.compareTo("numLines") == 0) {
            _inNumLines = false;
            _numLines = Integer.parseInt(chars);
        }
        
        else if (qName.compareTo("minTimeStamp") == 0) {
            _inMinTimeStamp = false;
            _minTimeStamp = Double.parseDouble(chars);
         }
        
        else if (qName.compareTo("maxTimeStamp") == 0) {
            _inMaxTimeStamp = false;
            _maxTimeStamp = Double.parseDouble(chars);
        }
        
        else if (qName.compareTo("sampleRate") == 0) {
            _inSampleRate = false;
            _sampleRate = Long.parseLong(chars);
        }
        
        else if (qName.compareTo("sampleBuffer") == 0) {
            _inSampleBuffer = false;
            _sampleBuffer = Long.parseLong(chars);
        }

        else if (qName.compareTo("chart") == 0) {
            _inChart = false;
            // The view must be named before the first chart closes, and the chart before its lines
            // and type, otherwise these calls fail on null.
            _view.addChart(_chart);
        }

        else if (qName.compareTo("type") == 0) {
            _inType = false;
            _chart.setType(chars);
        }

        else if (qName.compareTo("line") == 0) {
            _inLine = false;
            _chart.addLine(_line);
        }

        else if (qName.compareTo("color") == 0) {
            _inColor = false;
            _line.setColor(chars);
        }

        else if (qName.compareTo("data") == 0) {
            _inData = false;
            try {
                // Stores the whole point list for the current chart and line under their running
                // indices.
                _dataFile.setPoints(_chartNum, _lineNum, _points);
            } catch(Exception e) {
                Sumo.logException(e);
                throw new SAXException("PerfViewFile.setPoints() failed");
            }
        }

        else if (qName.compareTo("point") == 0) {
            // Each point has an X and a Y value.  We have already parsed
            // the values, now add them to the list of points that belong
            // to this line.
            _points.add(_point.x, _point.y);
            _inValue = false;
        }

        else if (qName.compareTo("time") == 0) {
            // Convert the incoming string to a double used as the X value.
            double time = Double.parseDouble(_value.toString());
            _point.x = time;
            _inX = false;
        }

        else if (qName.compareTo("value") == 0) {
            // Convert the incoming string to a double used as the Y value.
            double value = Double.parseDouble(_value.toString());
            _point.y = value;
            _inY = false;
        }

        // Clears the buffer so text following a closing tag is not added to the parent's value.
        _value.delete(0, _value.length());
    }
}
