/*
 * Stores chart data sets in one binary file and loads them back, either whole or a band of rows at
 * a time. The file holds three longs (key, rows, cols), then rows records of cols doubles each (an
 * x value followed by one y value per data set), then a length-prefixed UTF string. write derives
 * the header from the data sets and writes the three parts in order, advancing recordOffset after
 * each part. read loads the whole file. readOpen, then any number of readDataTile calls, then
 * readClose work through the kept inFile and rely on the rows and cols that readOpen's header read
 * sets.
 */
package netapp.sumo.gui;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import netapp.sumo.Sumo;

// This class exports and imports data from/to a binary file:
// a header (key, rows, cols), the x/y rows as doubles, then an xml string.
class ExportImportData {
    /**
     * Header values. rows and cols stay -1 until a header is written or read, and cols counts the
     * x column plus one column per data set.
     */
    private long key;
    private long rows;
    private long cols;
    /**
     * Filled by read with one IlvDefaultDataSet per y column; null before that.
     */
    private Vector datasets;
    private String xmldata;
    /**
     * Filled by readDataTile with only the requested rows and replaced on each call.
     */
    private Vector datasetsTile;
    /**
     * Open between readOpen and readClose; readDataTile seeks in it.
     */
    private RandomAccessFile inFile;
    /**
     * Byte position of the next section. Each write step adds the size it wrote, while the read
     * steps compute it from the header instead.
     */
    long recordOffset;
    /**
     * The data sets being written, set by initializeDataSet; writeXYData takes its x and y values
     * from here.
     */
    IlvDataSet[] dsa = null;

    public ExportImportData() {
        rows = -1;
        cols = -1;
        datasets = null;
        datasetsTile = null;
        inFile = null;
    }

    public Vector getData() {
        return datasets;
    }

    public Vector getDataTile() {
        return datasetsTile;
    }

    public String getXML() {
        return xmldata;
    }

    public long getDataRows() {
        return rows;
    }

    public long getDataCols() {
        return cols;
    }

    // Takes a Vector of IlvDataSet objects.
    private boolean initializeDataSet(Vector ds) {
        // An empty vector gives no row count, so the write is refused.
        if (ds.size() <= 0)
            return false;

        dsa = new IlvDataSet[ds.size()];
        for (int i = 0; i < ds.size(); i++) {
            dsa[i] = (IlvDataSet) ds.elementAt(i);
            Sumo.logDebug("length:" + Double.toString(dsa[i].getDataCount()));
        }
        // Example: two data sets give cols 3, that is one x and two y values per row.
        long cols = ds.size() + 1; // xAxis + datasets.
        // Only the first data set's count, and in writeXYData its x values, are used, so every
        // data set is expected to have at least this many points sharing those x values.
        long rows = dsa[0].getDataCount(); // this has to be the same as
        // others.
        initializeHeader(Constants.KEY, rows, cols);
        return true;
    }

    // Write data to file:

    private void initializeHeader(long key, long rows, long cols) {
        this.key = key;
        this.rows = rows;
        this.cols = cols;
        Sumo.logDebug("key:" + Long.toString(this.key));
        Sumo.logDebug("rows:" + Long.toString(this.rows));
        Sumo.logDebug("cols:" + Long.toString(this.cols));
    }

    // returns in bytes.
    private long getHeaderLength() {
        // Size of the three header longs, which is also where the row records start.
        return (Constants.LONG_LEN_BYTES * 3);
    }

    private boolean writeHeader(RandomAccessFile raf) {
        try {
            raf.seek(recordOffset);

            raf.writeLong(key);
            raf.writeLong(rows);
            raf.writeLong(cols);

            // Leaves recordOffset at the first row record for writeXYData.
            recordOffset += getHeaderLength();
            return true;
        } catch (IOException ex) {
            Sumo.logException(ex);
        }
        return false;

    }

    private boolean readHeader(RandomAccessFile raf) {
        try {
            // The header always sits at offset 0, whatever recordOffset held before.
            recordOffset = 0;
            raf.seek(recordOffset);

            key = raf.readLong();
            rows = raf.readLong();
            cols = raf.readLong();

            Sumo.logDebug("key:" + Long.toString(key));
            Sumo.logDebug("rows:" + Long.toString(rows));
            Sumo.logDebug("cols:" + Long.toString(cols));
            return true;
        } catch (IOException ex) {
            Sumo.logException(ex);
        }
        return false;
    }

    private boolean writeXYData(RandomAccessFile raf) {
        try {
            raf.seek(recordOffset);

            // Row i is written as dsa[0]'s x, then the y of dsa[0] through dsa[cols-2], so the
            // columns follow the order of the input vector.
            for (int i = 0; i < rows; i++) {
                // First is xAxis
                raf.writeDouble(dsa[0].getXData(i));
                Sumo.logDebug("x:" + Double.toString(dsa[0].getXData(i)));
                for (int j = 0; j < cols - 1; j++) {
                    raf.writeDouble(dsa[j].getYData(i));
                    Sumo.logDebug("y:" + Double.toString(dsa[j].getYData(i)));
                }
            }
            // With rows 3 and cols 3 this adds 9 doubles, leaving recordOffset at the start of the
            // string.
            recordOffset += cols * rows * Constants.DOUBLE_LEN_BYTES;
            return true;
        } catch (IOException ex) {
            Sumo.logException(ex);
        }
        return false;
    }

    // read all row/col data
    private boolean readXYData(RandomAccessFile raf) {
        int i, j;
        datasets = new Vector();
        try {
            // Computed from the header length, so this does not depend on where recordOffset was
            // left.
            recordOffset = getHeaderLength();
            raf.seek(recordOffset);
            // create objects:
            for (j = 0; j < cols - 1; j++) {
                IlvDefaultDataSet ds = new IlvDefaultDataSet("");
                datasets.add(ds);
            }
            // Each x read is shared by all y values of its row. A file shorter than rows*cols
            // doubles ends in an EOFException and a false return.
            for (i = 0; i < rows; i++) {
                double x = raf.readDouble();
                for (j = 0; j < cols - 1; j++) {
                    double y = raf.readDouble();
                    IlvDefaultDataSet ds = (IlvDefaultDataSet) datasets
                            .elementAt(j);
                    ds.addData(x, y);
                }
            }

            // This is for debugging only.
            Sumo.logDebug("dsa size:" + Integer.toString(datasets.size()));
            for (i = 0; i < datasets.size(); i++) {
                IlvDefaultDataSet ds = (IlvDefaultDataSet) datasets
                        .elementAt(i);
                Sumo.logDebug("ds size:"
                        + Integer.toString(ds.getDataCount()));
                for (j = 0; j < ds.getDataCount(); j++) {
                    Sumo.logDebug("x:" + Double.toString(ds.getXData(j)));
                    Sumo.logDebug("y:" + Double.toString(ds.getYData(j)));
                }
            }
            return true;
        } catch (IOException ex) {
            Sumo.logException(ex);
        }
        return false;
    }

    // This writes an xml string to the end of the file.
    private boolean writeXMLData(RandomAccessFile raf, String xml) {
        try {
            raf.seek(recordOffset);
            // writeUTF puts a two-byte length before the encoded text. A string whose encoding
            // exceeds 65535 bytes makes it throw, and this method then returns false.
            raf.writeUTF(xml);
            return true;
        } catch (IOException ex) {
            Sumo.logException(ex);
        }
        return false;
    }

    // This reads an xml string from the end of the file.
    private boolean readXMLData(RandomAccessFile raf) {
        try {
            // Example: rows 3 and cols 3 put the string at the header length plus 9 doubles,
            // matching where writeXYData left recordOffset.
            recordOffset = getHeaderLength() + (cols * rows)
                    * Constants.DOUBLE_LEN_BYTES;
            raf.seek(recordOffset);
            xmldata = raf.readUTF();
            Sumo.logDebug("xmldata:" + xmldata);
            return true;
        } catch (IOException ex) {
            Sumo.logException(ex);
        }
        return false;
    }

    public boolean write(String filename, Vector ds, String xmlString) {
        // The element type is checked only by the cast in initializeDataSet, so each element must
        // be an IlvDataSet.
        if ((filename == null) || (ds == null))
            return false;

        int i, j;
        i = j = 0;
        try {
            Sumo.logDebug("writing data");
            // Sets dsa, rows and cols, which writeHeader and writeXYData read.
            if (initializeDataSet(ds) == false)
                return false;

            // The file is opened read/write and never truncated, so old bytes past the new end
            // stay in place when the file is overwritten; it is closed also when a step fails.
            RandomAccessFile raf = new RandomAccessFile(filename, "rw");

            // Each write lays the file out from offset 0, with header, data and string following
            // in that order.
            recordOffset = 0;
            Sumo.logDebug("rec offset:" + Long.toString(recordOffset));
            if (writeHeader(raf) == false) {
                raf.close();
                return false;
            }
            Sumo.logDebug("rec offset:" + Long.toString(recordOffset));
            if (writeXYData(raf) == false) {
                raf.close();
                return false;
            }
            Sumo.logDebug("rec offset:" + Long.toString(recordOffset));
            if (writeXMLData(raf, xmlString) == false) {
                raf.close();
                return false;
            }
            raf.close();

            return true;
        } catch (IOException ex) {
            Sumo.logException(ex);
        }
        return false;
    }

    /**
     * Reads only the header and keeps the file open in inFile so readDataTile can seek into it;
     * pair it with readClose.
     */
    public boolean readOpen(String filename) {
        try {
            inFile = new RandomAccessFile(filename, "rw");

            recordOffset = 0;
            Sumo.logDebug("rec offset:" + Long.toString(recordOffset));
            if (readHeader(inFile) == false)
                return false;
            return true;
        } catch (FileNotFoundException ex) {
            Sumo.logException(ex);
        }
        return false;
    }

    /**
     * Replaces datasetsTile with rows startRowNum to startRowNum+numberOfRows-1 and needs readOpen
     * first for inFile, rows and cols. The range must lie inside 0..rows-1. With rows 10, start 7
     * and count 3 is accepted, but start 8 and count 3 is refused because 11 exceeds 10.
     */
    public boolean readDataTile(long startRowNum, long numberOfRows) {
        int i, j;
        i = j = 0;
        // read only the sub region.
        if (startRowNum >= rows || startRowNum < 0)
            return false;

        if (numberOfRows > rows || numberOfRows <= 0)
            return false;

        if (startRowNum + numberOfRows > rows)
            return false;

        datasetsTile = new Vector();
        try {
            // Each row holds cols doubles, so row startRowNum begins startRowNum*cols doubles
            // after the header.
            recordOffset = getHeaderLength() + (cols * startRowNum)
                    * Constants.DOUBLE_LEN_BYTES;
            inFile.seek(recordOffset);

            Sumo.logDebug("cols:" + Long.toString(cols));
            // create objects:
            for (j = 0; j < cols - 1; j++) {
                IlvDefaultDataSet ds = new IlvDefaultDataSet("");
                datasetsTile.add(ds);
            }
            // Tile points keep the file's x values rather than positions relative to the tile.
            for (i = 0; i < numberOfRows; i++) {
                double x = inFile.readDouble();
                Sumo.logDebug("x:" + Double.toString(x));
                for (j = 0; j < cols - 1; j++) {
                    double y = inFile.readDouble();
                    Sumo.logDebug("y:" + Double.toString(y));
                    IlvDefaultDataSet ds = (IlvDefaultDataSet) datasetsTile
                            .elementAt(j);
                    Sumo.logDebug("i,x,y:" + Integer.toString(i) + ","
                            + Double.toString(x) + "," + Double.toString(y));

                    ds.addData(x, y);
                }
            }

            // This is for debugging only.
            Sumo.logDebug("dsa size:" + Integer.toString(datasetsTile.size()));
            for (i = 0; i < datasetsTile.size(); i++) {
                IlvDefaultDataSet ds = (IlvDefaultDataSet) datasetsTile
                        .elementAt(i);
                Sumo.logDebug("ds size:"
                        + Integer.toString(ds.getDataCount()));
                for (j = 0; j < ds.getDataCount(); j++) {
                    Sumo.logDebug("x:" + Double.toString(ds.getXData(j)));
                    Sumo.logDebug("y:" + Double.toString(ds.getYData(j)));
                }
            }
            return true;
        } catch (IOException ex) {
            Sumo.logException(ex);
        }
        return false;

    }

    /**
     * Needs a prior successful readOpen, which sets inFile.
     */
    public boolean readClose() {
        try {
            inFile.close();
            return true;
        } catch (IOException ex) {
            Sumo.logException(ex);
        }
        return false;
    }

    /**
     * Loads the header, every row and the string into rows, cols, datasets and xmldata, using its
     * own file handle rather than inFile.
     */
    public boolean read(String filename) {
        int i, j;
        i = j = 0;

        Vector xAxis = null;
        Vector dsa = null;
        try {
            Sumo.logInfo("reading data");
            RandomAccessFile raf = new RandomAccessFile(filename, "rw");

            recordOffset = 0;
            Sumo.logDebug("rec offset:" + Long.toString(recordOffset));
            // Each later step seeks to its own computed offset; they must still follow this call
            // because they size their reads from rows and cols.
            if (readHeader(raf) == false)
                return false;

            Sumo.logDebug("rec offset:" + Long.toString(recordOffset));
            if (readXYData(raf) == false)
                return false;
            Sumo.logDebug("rec offset:" + Long.toString(recordOffset));
            if (readXMLData(raf) == false)
                return false;
            raf.close();

            return true;
        } catch (IOException ex) {
            Sumo.logException(ex);
        }
        return false;
    }

}
