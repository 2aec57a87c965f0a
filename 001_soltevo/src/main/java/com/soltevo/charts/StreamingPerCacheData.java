/*
 * Holds one cache's streaming statistics, read line by line, and formats them as a seven-column
 * table row. setData copies curr into prev, reads eight numbers and sums the three connection
 * counts. Once getRow has turned diff on, it also derives error and loss percentages from the
 * deltas since the last reading. Every cache except the "All Caches" aggregate can join the shared
 * top-5 list, ranked by the slot that dataType names.
 */
package com.soltevo.charts;

import java.io.BufferedReader;
import java.io.IOException;

public class StreamingPerCacheData extends StreamingData {

  // constants for data_type
  public static final int CONNS_MMS = 0;
  public static final int CONNS_REAL = CONNS_MMS+1;
  public static final int CONNS_QT = CONNS_REAL+1;
  public static final int CLIENT_ERRS = CONNS_QT+1;
  public static final int CLIENT_REQS = CLIENT_ERRS+1;
  public static final int PACKETS_LOST = CLIENT_REQS+1;
  public static final int PACKETS_FROM = PACKETS_LOST+1;
  public static final int BW_SAVINGS = PACKETS_FROM+1;
  public static final int CONNS_TOTAL = BW_SAVINGS+1;
  public static final int ERRS_RATE = CONNS_TOTAL+1;
  public static final int LOSS_RATE = ERRS_RATE+1;
  /**
   * 11 slots: eight read from the stream, plus CONNS_TOTAL and the two computed rates.
   */
  public static final int DATA_SIZE = LOSS_RATE+1;

  /**
   * Constructor.
   */
  public StreamingPerCacheData() {
    super(DATA_SIZE);
  }

  //-- superclass overrides -------------------

  public String[] getRow() {
    String[] row = new String[7];
    row[0] = name;
    row[1] = String.valueOf(Math.round(curr[CONNS_MMS]));
    row[2] = String.valueOf(Math.round(curr[CONNS_REAL]));
    row[3] = String.valueOf(Math.round(curr[CONNS_QT]));
    row[4] = diff ? String.valueOf(Math.round(curr[BW_SAVINGS])) : "n/a";
    row[5] = diff ? String.valueOf(Math.round(curr[ERRS_RATE]))  : "n/a";
    row[6] = diff ? String.valueOf(Math.round(curr[LOSS_RATE]))  : "n/a";
    // The first row shows n/a for the rates. From the next setData on, deltas are computed.
    diff = true;

    return row;
  }

  //-- added public methods -------------------

  /**
   * Read data from input stream and perform any necessary calculations.
   * If dataType is DATA_NONE then this data will not be included in
   * the top 5.
   */
  public void setData(BufferedReader in, int dataType) throws IOException {
    for (int i = 0; i < DATA_SIZE; i++)
      prev[i] = curr[i];

    // PACKETS_FROM is read before PACKETS_LOST even though its slot comes after, so the line
    // order, not the index order, decides where each value lands. BW_SAVINGS is stored as read,
    // not computed.
    curr[CONNS_MMS] = Double.valueOf(in.readLine()).doubleValue();
    curr[CONNS_REAL] = Double.valueOf(in.readLine()).doubleValue();
    curr[CONNS_QT] = Double.valueOf(in.readLine()).doubleValue();
    curr[CLIENT_ERRS] = Double.valueOf(in.readLine()).doubleValue();
    curr[CLIENT_REQS] = Double.valueOf(in.readLine()).doubleValue();
    curr[PACKETS_FROM] = Double.valueOf(in.readLine()).doubleValue();
    curr[PACKETS_LOST] = Double.valueOf(in.readLine()).doubleValue();
    curr[BW_SAVINGS] = Double.valueOf(in.readLine()).doubleValue();

    curr[CONNS_TOTAL] = curr[CONNS_MMS] + curr[CONNS_REAL] + curr[CONNS_QT];

    if (diff) {
      double c_errs  = curr[CLIENT_ERRS] - prev[CLIENT_ERRS];
      double c_reqs  = curr[CLIENT_REQS] - prev[CLIENT_REQS];
      double p_lost  = curr[PACKETS_LOST] - prev[PACKETS_LOST];
      double p_total = p_lost + (curr[PACKETS_FROM] - prev[PACKETS_FROM]);

      // Example: c_errs 5 over c_reqs 200 gives 2.5. A zero or negative request delta gives 0.
      curr[ERRS_RATE] = (c_reqs > 0) ? c_errs * 100.0 / c_reqs : 0.0;
      // Example: p_lost 3 with a PACKETS_FROM delta of 97 gives 3. Both rates stay -1 until a
      // second reading.
      curr[LOSS_RATE] = (p_total > 0) ? p_lost * 100.0 / p_total : 0.0;
    } else {
      curr[ERRS_RATE]      = -1.0;
      curr[LOSS_RATE]      = -1.0;
    }

    // The aggregate row is kept out of the ranking, and so is any call with DATA_NONE.
    if (!name.equals("All Caches") && dataType != DATA_NONE)
      addTop5(dataType);
  }

}
