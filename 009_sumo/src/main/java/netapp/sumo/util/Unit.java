/*
 * Turns a number into a short readable string with a magnitude prefix and optional units, for
 * example 1536 bytes as "1.5 KB". A Unit holds the value, a starting magnitude and formatting
 * switches. toString calls reduce, which divides the value by 1024 or 1000 while it is too large,
 * raising the magnitude each time and tuning the DecimalFormat digits. getMagnitude then supplies
 * the prefix letter. The static format methods parse a string first and return "???" when it is
 * null or not a number.
 */
package netapp.sumo.util;

import java.text.DecimalFormat;

/*--------------------------------------------------------------------
 * Unit
 *     define a more useful way to format number and strings
 *------------------------------------------------------------------*/
public class Unit {

  /**
   * Magnitude indices 0 to 8, each one step of 1024 or 1000 above the previous; getMagnitude maps
   * them to prefix letters.
   */
  public static final int MAG_0        = 0;
  public static final int MAG_K        = 1;
  public static final int MAG_M        = 2;
  public static final int MAG_G        = 3;
  public static final int MAG_T        = 4;
  public static final int MAG_P        = 5;
  public static final int MAG_E        = 6;
  public static final int MAG_Z        = 7;
  public static final int MAG_Y        = 8;
  static final String DEFAULT_RETURN   = "???";
  static final String DEFAULT_FORMAT   = "###.##";
  static final boolean DEFAULT_USE_1024 = true;
  static final int DEFAULT_MAG         = MAG_0;
  static final int K_1024              = 1024;
  static final int K_1000              = 1000;

  /**
   * Value in units of the current magnitude: 2 with _magnitude at MAG_K reads as 2 K.
   */
  double _value                        = 0;
  int _magnitude                       = MAG_0;
  String _units                        = null;
  boolean _use1024                     = DEFAULT_USE_1024;
  boolean _showFraction                = true;
  boolean _forHTML                     = false;
  boolean _useSeparator                = true;
  DecimalFormat _format;

  public Unit() {
    _format = new DecimalFormat(DEFAULT_FORMAT);
  }

  public Unit(double value, String units) {
    this();
    _value = value;
    _units = units;
  }
  
  public Unit(long value, String units) {
    this((double)value, units);
  }

  /**
   * An unparsable string leaves the value at 0.
   */
  public Unit(String value, String units) {
    this();
    try {
      _value = Double.parseDouble(value);
      _units = units;
    } catch (NumberFormatException e) {
    }
  }

  public Unit(double value) {
    this(value, null);
  }

  public Unit(long value) {
    this((double)value, (String)null);
  }

  public void setValue(double value) {
    _value = value;
  }

  public void setValue(String value) {
    try {
      setValue(Double.parseDouble(value));
    } catch (NumberFormatException e) {
    }
  }

  public void setUnits(String units) {
    _units = units;
  }
    
  public String getUnits() {
    if (_units == null) {
      return "";
    }
    return _units;
  }
    
  public void setMagnitude(int magnitude) {
    _magnitude = magnitude;
  }

  /**
   * Indices outside 0 to 8, including ones that reduce pushes past MAG_Y, give "??".
   */
  public String getMagnitude() {
    String m = "??";
    switch (_magnitude) {
      case MAG_0:
        m = "";
        break;
      case MAG_K:
        m = "K";
        break;
      case MAG_M:
        m = "M";
        break;
      case MAG_G:
        m = "G";
        break;
      case MAG_T:
        m = "T";
        break;
      case MAG_P:
        m = "P";
        break;
      case MAG_E:
        m = "E";
        break;
      case MAG_Z:
        m = "Z";
        break;
      case MAG_Y:
        m = "Y";
        break;
    }
    // lowercase prefixes for base 1000
    if (! _use1024){ 
      m = m.toLowerCase();
    }
    return m;
  }

  void reduce() {
    int k=K_1024;                                         // default to 1024
    if (! _use1024) {
      k = K_1000;                                         // or 1000
    }
    // Math.abs makes negative values reduce too. With base 1024, 1536 becomes 1.5 and the
    // magnitude rises by one; 3145728 takes two steps to reach 3, adding two to any starting
    // magnitude.
    while (Math.abs(_value) >= k) {
      _value = _value / k;
      _magnitude++;
    }
    // Roughly three significant digits are kept: 123.4 shows as 123, 12.34 as 12.3, 1.234 as 1.23,
    // 0.1234 as .123. One more integer digit is allowed, for 1000 to 1023 with base 1024 and for
    // values that round up, e.g. 99.96 to 100.
    if (Math.abs(_value) >= 100) {
      _format.setMaximumIntegerDigits(4);
      _format.setMaximumFractionDigits(0);
    } else if (Math.abs(_value) >= 10) {
      _format.setMaximumIntegerDigits(3);
      _format.setMaximumFractionDigits(1);
    } else if (Math.abs(_value) >= 1) {
      _format.setMaximumIntegerDigits(2);
      _format.setMaximumFractionDigits(2);
    } else {
      // With no minimum integer digits, values below 1 print with no leading zero.
      _format.setMinimumIntegerDigits(0);
      _format.setMaximumIntegerDigits(1);
      _format.setMaximumFractionDigits(3);
    }
    if (! _showFraction) {
      _format.setMaximumFractionDigits(0);
    }
  }

  public void setUse1024(boolean use1024) {
    _use1024 = use1024;
  }

  public void setForHTML(boolean forHTML) {
    _forHTML = forHTML;
  }

  public void setUseSeparator(boolean useSeparator) {
    _useSeparator = useSeparator;
  }

  public void setShowFraction(boolean showFraction) {
    _showFraction = showFraction;
  }

  public static String format(String value, int magnitude,
                              String units, boolean use1024) {

    double v = -1;
    try {
      v = Double.parseDouble(value);
    } catch (NullPointerException e){
      return Unit.DEFAULT_RETURN;
    } catch (NumberFormatException e){
      return Unit.DEFAULT_RETURN;
    }
    // Example: ("2048", MAG_K, "B", true) reduces once to 2 at MAG_M and gives "2 MB"; with
    // use1024 false, "1500" and "B" give "1.5 kB".
    Unit format = new Unit(v, units);
    format.setUse1024(use1024);
    format.setMagnitude(magnitude);
    return format.toString();
  }

  public static String format(String value, int magnitude,
                              String units) {
    return format(value, magnitude, units, DEFAULT_USE_1024);
  }

  public static String format(String value, String units, boolean use1024) {
    return format(value, DEFAULT_MAG, units, use1024);
  }

  public static String format(String value, String units) {
    return format(value, DEFAULT_MAG, units, DEFAULT_USE_1024);
  }

  public static String format(String value) {
    return format(value, DEFAULT_MAG, null, DEFAULT_USE_1024);
  }

  public static String format(String value, boolean use1024) {
    return format(value, DEFAULT_MAG, null, use1024);
  }

  public String toString() {

    // format the value of the return string (and don't change the units)
    String separator = "";
    if (_useSeparator) {
      // HTML output uses a non-breaking space so the number and units stay together; with the
      // separator off they are joined directly, as in "1.5KB".
      separator = (_forHTML) ? "&nbsp;" : " ";
    }
    // reduce changes _value, _magnitude and the format in place, so the object keeps the reduced
    // form after this call.
    reduce();
    double v = _value;
    StringBuffer s = new StringBuffer();
    s.append(_format.format(_value));
    StringBuffer units = new StringBuffer();
    units.append(getMagnitude());
    units.append(getUnits());
    // With no magnitude letter and no units, only the number is returned, with no trailing
    // separator.
    if (units.length() != 0) {
      s.append(separator);
      s.append(units);
    }
    return s.toString();
  }
}
