/*
 * Carries a pass or fail flag together with text that callers append piece by piece; the flag can
 * be flipped either way at any time and does not depend on the text.
 */
package netapp.sumo.util;

/*--------------------------------------------------------------------
 * Result
 *     success flag plus accumulated text
 *------------------------------------------------------------------*/
public class Result {

  boolean _isOk;
  StringBuffer _text;
  
  public Result(boolean isOk) { 
    _text = new StringBuffer();
    _isOk = isOk;
  }

  public Result(boolean isOk, String text) {
    this(isOk);
    append(text);
  }

  /**
   * Text is concatenated with no separator, so callers supply their own spacing or prefixes, as in
   * " - created view".
   */
  public void append(String text) {
    _text.append(text);
  }

  public void append(StringBuffer buffer) {
    _text.append(buffer);
  }

  /**
   * Returns the live buffer, not a copy, so appending to it changes this result.
   */
  public StringBuffer getText() {
    return _text;
  }

  public boolean hasText() {
    return (_text.length() != 0);
  }

  public void clearText() {
    _text.setLength(0);
  }

  public void setFailed() {
    _isOk = false;
  }

  public void setOk() {
    _isOk= true;
  }

  public boolean isOk() {
    return _isOk;
  }

  public boolean isFailed() {
    return !_isOk;
  }

  /**
   * Yields, for example, "[ Result Failed,some more output ]"; the comma and text appear only when
   * text is present.
   */
  public String toString() {
   StringBuffer buffer = new StringBuffer();
   buffer.append("[ Result ");
   if (_isOk) {
     buffer.append("Ok");
   } else {
     buffer.append("Failed");
   }
   if (hasText()) {
     buffer.append(",");
     buffer.append(_text);
   }
   buffer.append(" ]");
   return buffer.toString();
  }

  public static void main(String[] args) {
    System.out.println(new Result(true));
    System.out.println(new Result(false));
    System.out.println(new Result(true, "some output"));
    System.out.println(new Result(false, "some more output"));
  }
}
