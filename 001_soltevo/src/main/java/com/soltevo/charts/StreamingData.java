package com.soltevo.charts;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Base class for one named row of streaming statistics, and holder of the shared top-5 list linked
 * through next.
 */
public class StreamingData {

  // A dummy data type to signify no chart type.
  // Used in setData() to determine whether the receiving object will be
  // included in the Top5 list of the current chart. Thus it must not be
  // a valid chart type for any StreamingData object.
  public static final int DATA_NONE = -1;

  // the name of this object
  protected String name = null;

  // data state for this instant of time
  protected boolean used = true;
  /**
   * False until getRow is first called; subclasses use it to decide whether prev holds a real
   * sample.
   */
  protected boolean diff = false;

  // previous and current data values
  protected double[] prev = null;
  protected double[] curr = null;

  // head of the shared top5 list
  protected static StreamingData top5 = null;

  // next pointer
  protected StreamingData next = null;

  /**
   * Constructor.
   */
  public StreamingData(int data_size) {
    prev = new double[data_size];
    curr = new double[data_size];
  }

  //-- added protected methods ----------------

  protected void addTop5(int data_type) {
    // DATA_NONE would index curr at -1.
    if (data_type == DATA_NONE)
      throw new IllegalArgumentException("Bad data type!");

    // insertion sort, based on current value in descending order
    // but only keep the top 5 elements!
    next = null;

    // The list may grow past five here; getTop5 cuts it back. Ties keep earlier entries ahead
    // because only a strictly greater value moves in front.
    if (top5 != null) {
      int i = 0;
      StreamingData x = null;
      StreamingData y = top5;
      // Only the first five nodes are compared; a value no larger than all of them can't rank in
      // the top 5 and is not added.
      while (i < 5) {
        if (!(curr[data_type] <= y.getData(data_type))) {
          if (x == null) {
            top5 = this;
            next = y;
          } else {
            x.next = this;
            next = y;
          }

          return;
        }

        if (y.next == null) {
          y.next = this;
          return;
        }

        x = y;
        y = y.next;
        i++;
      }
    } else
      top5 = this;
  }

  //-- added public methods -------------------

  public double getData(int data_type) {
    if (data_type == DATA_NONE)
      throw new IllegalArgumentException("Bad data type!");

    return curr[data_type];
  }

  public String getName() {
    return name;
  }

  public StreamingData getNext() {
    return next;
  }

  /**
   * Subclasses return the table row; the base class has none.
   */
  public String[] getRow() {
    return null;
  }

  /**
   * Cuts the list after its fifth node so at most five entries are returned.
   */
  public static StreamingData getTop5() {
    StreamingData y = top5;
    int i = 0;
    while (i < 4 && y != null) {
      y = y.next;
      i++;
    }

    if (y != null)
      y.next = null;

    return top5;
  }

  public boolean getUsed() {
    return used;
  }

  public static void nixTop5() {
    top5 = null;
  }

  public void setData(BufferedReader in, int data_type) throws IOException {
  }

  public void setName(String s) {
    name = s;
  }

  public void setUsed(boolean b) {
    used = b;
  }

}
