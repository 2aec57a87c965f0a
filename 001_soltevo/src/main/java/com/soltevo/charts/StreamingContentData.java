/*
 * Parses one sample of per-URL streaming statistics from a line-oriented reader and turns it into
 * a ten-column table row. setData copies the current values into prev, reads the client count,
 * three category tokens and seven more counters, and, once diff is on, derives four percentages
 * from the deltas between readings. Every reading other than "All URLs" also adds to the static
 * sets table, which all instances share until nixSets clears it, and may join the shared top-5
 * list. getRow turns diff on, so the order is setData, getRow, setData: the first row shows n/a
 * for the rates, and later readings compute them.
 */
package com.soltevo.charts;

import java.io.BufferedReader;
import java.io.IOException;

public class StreamingContentData extends StreamingData {

  // constants for data_type
  public static final int CLIENTS = 0;
  /**
   * Each constant is its predecessor plus one, so CLIENTS through RATE_PKT_DELAY occupy slots 0 to
   * 12 of prev and curr.
   */
  public static final int BIT_RATE = CLIENTS+1;
  public static final int BYTES_STREAM = BIT_RATE+1;
  public static final int BYTES_DOWN = BYTES_STREAM+1;
  public static final int BYTES_UP = BYTES_DOWN+1;
  public static final int PACKETS_FROM = BYTES_UP+1;
  public static final int PACKETS_LOST = PACKETS_FROM+1;
  public static final int PACKETS_DELAY = PACKETS_LOST+1;
  public static final int BYTES_TOTAL = PACKETS_DELAY+1;
  public static final int BW_SAVINGS = BYTES_TOTAL+1;
  public static final int RATE_BWC = BW_SAVINGS+1;
  public static final int RATE_PKT_LOSS = RATE_BWC+1;
  public static final int RATE_PKT_DELAY = RATE_PKT_LOSS+1;
  /**
   * 13 slots in all. Nine are read from the stream: CLIENTS, BIT_RATE, and BYTES_STREAM to
   * BYTES_TOTAL. The other four are rates computed in setData. The superclass uses this count to
   * size prev and curr.
   */
  public static final int DATA_SIZE = RATE_PKT_DELAY+1;

  // constants for set classes
  public static final int URL_BY_MT = 0;
  public static final int URL_BY_CA = URL_BY_MT+1;
  public static final int URL_BY_CS = URL_BY_CA+1;
  public static final int CLI_BY_MT = URL_BY_CS+1;
  public static final int CLI_BY_CA = CLI_BY_MT+1;
  public static final int CLI_BY_CS = CLI_BY_CA+1;
  public static final int BWC_BY_MT = CLI_BY_CS+1;
  public static final int BWC_BY_CA = BWC_BY_MT+1;
  public static final int BWC_BY_CS = BWC_BY_CA+1;
  /**
   * Nine rows of sets: URL counts, client totals and summed bandwidth rates, each split by media
   * type, cache action and server type.
   */
  public static final int SETS_SIZE = BWC_BY_CS+1;

  // constants for each set class
  public static final int MT_VOD = 0;
  public static final int MT_LIVE = MT_VOD+1;
  public static final int MT_PROXY = MT_LIVE+1;
  public static final int CA_CACHE = 0;
  public static final int CA_SPLIT = CA_CACHE+1;
  public static final int CA_PROXY = CA_SPLIT+1;
  public static final int CS_MMS = 0;
  public static final int CS_REAL = CS_MMS+1;
  public static final int CS_QT = CS_REAL+1;
  /**
   * Each of the three category families has three values numbered 0 to 2, so one column count of 3
   * serves every row of sets.
   */
  public static final int TYPE_SIZE = CS_QT+1;

  // human readable moniker for each set type
  public static final String[] MT_TYPE = { "VOD", "Live", "Unknown" };
  public static final String[] CA_TYPE = { "Cache", "Split", "Proxy" };
  public static final String[] CS_TYPE = { "MMS", "Real", "Quicktime" };

  // data state for this instant of time
  protected int mt_type = 0;
  protected int ca_type = 0;
  protected int cs_type = 0;
  /**
   * setData sets this when the name is exactly "All URLs". That row skips both the category
   * columns and the name trimming in getRow.
   */
  protected boolean all_urls = false;

  // static data to maintain set state
  protected static double[][] sets = new double[SETS_SIZE][TYPE_SIZE];

  /**
   * Constructor.
   */
  public StreamingContentData() {
    super(DATA_SIZE);
  }

  //-- superclass overrides -------------------

  public String[] getRow() {
    String[] row = new String[10];

    if (all_urls)
      row[0] = name;
    else {
      // Other names are cut before their last space, so "news clip 2" shows as "news clip". A name
      // with no space makes substring(0, -1) throw StringIndexOutOfBoundsException.
      int index = name.lastIndexOf(" ");
      row[0] = name.substring(0, index);
    }

    row[1] = String.valueOf(Math.round(curr[CLIENTS]));
    if (all_urls) {
      row[2] = "n/a";
      row[3] = "n/a";
      row[4] = "n/a";
      row[5] = "n/a";
    } else {
      row[2] = MT_TYPE[mt_type];
      row[3] = CA_TYPE[ca_type];
      row[4] = CS_TYPE[cs_type];
      row[5] = String.valueOf(Math.round(curr[BIT_RATE]));
    }
    // Rates print as n/a until getRow has run once on this object. Math.round turns the double
    // percentages into whole numbers.
    row[6] = diff ? String.valueOf(Math.round(curr[BW_SAVINGS])) : "n/a";
    row[7] = diff ? String.valueOf(Math.round(curr[RATE_BWC]))   : "n/a";
    row[8] = diff ? String.valueOf(Math.round(curr[RATE_PKT_LOSS]))  : "n/a";
    row[9] = diff ? String.valueOf(Math.round(curr[RATE_PKT_DELAY])) : "n/a";
    // Turns on delta computation for the next setData, since only then does prev hold a full
    // earlier reading.
    diff = true;

    return row;
  }

  //-- added protected methods ----------------

  public static double getSets(int set, int type) {
    // set is one of URL_BY_MT to BWC_BY_CS, and type is the category index within that row's
    // family. The cell holds what setData has added since the last nixSets.
    return sets[set][type];
  }

  public static void nixSets() {
    // Zeros all 9 by 3 cells. setData only adds into them, so this must run before each new pass
    // over the URLs, or the totals keep growing.
    for (int set = 0; set < SETS_SIZE; set++)
      for (int type = 0; type < TYPE_SIZE; type++)
        sets[set][type] = 0.0;
  }

  //-- added public methods -------------------

  /**
   * Read data from input stream and perform any necessary calculations.
   * If dataType is DATA_NONE then this data will not be included in
   * the top 5.
   */
  public void setData(BufferedReader in, int dataType) throws IOException {
    Object x = null;
    // Keeps the previous reading so the running counters below can be differenced.
    for (int i = 0; i < DATA_SIZE; i++)
      prev[i] = curr[i];

    // Lines are consumed in a fixed order. A null line at end of stream, or non-numeric text,
    // throws from Double.valueOf or equals and leaves the object partly updated.
    curr[CLIENTS] = Double.valueOf(in.readLine()).doubleValue();

    String s = in.readLine();
    // A media type other than VOD, LIVE or PROXY keeps mt_type from the last reading. PROXY maps
    // to index 2, which MT_TYPE labels "Unknown".
    if (s.equals("VOD"))
      mt_type = MT_VOD;
    else if (s.equals("LIVE"))
      mt_type = MT_LIVE;
    else if (s.equals("PROXY"))
      mt_type = MT_PROXY;

    s = in.readLine();
    if (s.equals("CACHE"))
      ca_type = CA_CACHE;
    else if (s.equals("SPLIT"))
      ca_type = CA_SPLIT;
    else if (s.equals("PROXY"))
      ca_type = CA_PROXY;

    s = in.readLine();
    // The WMT token maps to the "MMS" label in CS_TYPE.
    if (s.equals("WMT"))
      cs_type = CS_MMS;
    else if (s.equals("REAL"))
      cs_type = CS_REAL;
    else if (s.equals("QUICKTIME"))
      cs_type = CS_QT;

    curr[BIT_RATE]      = Double.valueOf(in.readLine()).doubleValue();
    curr[BYTES_STREAM]  = Double.valueOf(in.readLine()).doubleValue();
    curr[BYTES_DOWN]    = Double.valueOf(in.readLine()).doubleValue();
    curr[BYTES_UP]      = Double.valueOf(in.readLine()).doubleValue();
    curr[PACKETS_FROM]  = Double.valueOf(in.readLine()).doubleValue();
    curr[PACKETS_LOST]  = Double.valueOf(in.readLine()).doubleValue();
    curr[PACKETS_DELAY] = Double.valueOf(in.readLine()).doubleValue();
    curr[BYTES_TOTAL]   = Double.valueOf(in.readLine()).doubleValue();

    if (diff) {
      double b_down = curr[BYTES_DOWN] - prev[BYTES_DOWN];
      double b_up   = curr[BYTES_UP]   - prev[BYTES_UP];
      double b_stream = curr[BYTES_STREAM] - prev[BYTES_STREAM];
      double b_total = curr[BYTES_TOTAL] - prev[BYTES_TOTAL];
      double p_from = curr[PACKETS_FROM] - prev[PACKETS_FROM];
      double p_lost = curr[PACKETS_LOST] - prev[PACKETS_LOST];
      double p_delay = curr[PACKETS_DELAY] - prev[PACKETS_DELAY];
      // Adds lost packets to the PACKETS_FROM delta to form the loss denominator.
      double p_total = p_from + p_lost;

      // Savings is the share of downloaded bytes not sent upstream. For example, b_down 1000 and
      // b_up 250 give 75. No download, or an upstream delta at least as large, gives 0.
      if (b_down > 0 && b_down > b_up)
        curr[BW_SAVINGS] = (b_down - b_up) * 100.0 / b_down;
      else
        curr[BW_SAVINGS] = 0.0;

      // No streamed bytes give 0 and more streamed than total bytes give 100, so only a positive
      // b_total is divided by.
      if (b_stream <= 0)
        curr[RATE_BWC] = 0.0;
      else if (b_stream <= b_total)
        curr[RATE_BWC] = b_stream * 100.0 / b_total;
      else
        curr[RATE_BWC] = 100.0;

      // Example: p_from 90 and p_lost 10 give 10. A negative p_from delta can make p_lost exceed
      // p_total, and that case is clamped to 100.
      if (p_total > 0 && p_lost > 0 && p_lost <= p_total)
        curr[RATE_PKT_LOSS] = p_lost * 100.0 / p_total;
      else if (p_total > 0 && p_lost > 0 && p_lost > p_total)
        curr[RATE_PKT_LOSS] = 100.0;
      else
        curr[RATE_PKT_LOSS] = 0.0;

      // Delay is measured against the PACKETS_FROM delta alone. For example, p_delay 30 over
      // p_from 120 gives 25. The result is capped at 100, and it is 0 when either delta is not
      // positive.
      if (p_from > 0 && p_delay > 0 && p_delay <= p_from)
        curr[RATE_PKT_DELAY] = p_delay * 100.0 / p_from;
      else if (p_from > 0 && p_delay > 0 && p_delay > p_from)
        curr[RATE_PKT_DELAY] = 100.0;
      else
        curr[RATE_PKT_DELAY] = 0.0;
    } else {
      // -1 marks rates that cannot yet be computed on a first reading. getRow shows n/a for them
      // at that point anyway.
      curr[BW_SAVINGS]     = -1.0;
      curr[RATE_BWC]       = -1.0;
      curr[RATE_PKT_LOSS]  = -1.0;
      curr[RATE_PKT_DELAY] = -1.0;
    }

    all_urls = name.equals("All URLs");
    // Only individual URLs feed sets and the top 5. For the "All URLs" row, RATE_BWC is replaced
    // by the sum of the three BWC_BY_MT cells, capped at 100. That sum covers only URLs read
    // before it since the last nixSets.
    if (!all_urls) {
      sets[URL_BY_MT][mt_type] += 1.0;
      sets[URL_BY_CA][ca_type] += 1.0;
      sets[URL_BY_CS][cs_type] += 1.0;

      // Client totals are summed per category, while the URL rows above count one per reading.
      sets[CLI_BY_MT][mt_type] += curr[CLIENTS];
      sets[CLI_BY_CA][ca_type] += curr[CLIENTS];
      sets[CLI_BY_CS][cs_type] += curr[CLIENTS];

      if (diff) {
        // Bandwidth rates are summed per category and capped at 100, so 60 plus 70 stores 100.
        sets[BWC_BY_MT][mt_type] =
          Math.min(100.0, sets[BWC_BY_MT][mt_type] + curr[RATE_BWC]);
        sets[BWC_BY_CA][ca_type] =
          Math.min(100.0, sets[BWC_BY_CA][ca_type] + curr[RATE_BWC]);
        sets[BWC_BY_CS][cs_type] =
          Math.min(100.0, sets[BWC_BY_CS][cs_type] + curr[RATE_BWC]);
      }

      // DATA_NONE keeps this URL out of the ranking. Any other value is the curr slot that addTop5
      // sorts by.
      if (dataType != DATA_NONE)
        addTop5(dataType);
    } else
      curr[RATE_BWC] = Math.min(100.0,
        sets[BWC_BY_MT][MT_VOD] +
        sets[BWC_BY_MT][MT_LIVE] +
        sets[BWC_BY_MT][MT_PROXY]);
  }

}
