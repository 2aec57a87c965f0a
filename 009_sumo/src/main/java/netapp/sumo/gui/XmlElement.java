package netapp.sumo.gui;

import java.io.IOException;
import java.io.RandomAccessFile;

/** This class represents an Xml element. It has functionality to write
  * itself and any data nested in the element as written by a user of
  * this class.
  *
  */
public class XmlElement {

  private RandomAccessFile _file;
  private String _name;
  private int _indent;

  /** Constructor
    *
    * @param file The random access file to write the xml element to.
    * @param indent Integer value of the number of indentations to format the
    *        element.
    */
  public XmlElement(RandomAccessFile file, int indent) {
    _file = file;
    _indent = indent;
  }

  /** Writes a completed element to the open file.
    *
    * @param name The name of the xml element to write.
    * @param text The text to append between the &lt;name&gt; &lt;/name&gt; tags.
    */
  public void writeElement(String name, String text) throws IOException {
    String startTag = new StringBuffer().append("<").append(name).append(">").toString();
    String endTag = new StringBuffer().append("</").append(name).append(">").toString();

    // Markup characters in the text are written as entities, so a text such as "a & <b>" reads back.
    String escaped = String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    String newElement = new StringBuffer().append(startTag).append(escaped).append(endTag).toString();

    addNewLine();
    // writeBytes keeps only the low eight bits of each char.
    _file.writeBytes(newElement);
  }

  /** Writes the start element tag to the file.
    *
    * @param name The string name of the element.
    */
  public void startElement(String name) throws IOException {
    // endElement closes the name remembered here, so each open element needs its own instance. A
    // second startElement on the same instance replaces the remembered name.
    _name = name;
    String startTag = new StringBuffer().append("<").append(_name).append(">").toString();

    addNewLine();
    _file.writeBytes(startTag);
  }

  /** Writes the end element tag to the file to complete the element.
    */
  public void endElement() throws IOException {
    String endTag = new StringBuffer().append("</").append(_name).append(">").toString();
    addNewLine();
    _file.writeBytes(endTag);
  }

  /** Adds a new line with the current number of indentations.
    */
  private void addNewLine() throws IOException {
    // Each tag starts on a new line, indented one space per level. For example, indent 2 gives
    // "\n" plus two spaces. An indent of zero or less adds no spaces.
    String newLine = "\n";

    // Add spacing for the number of indentations.
    for (int i = 0; i < _indent; i++) {
      newLine = new StringBuffer().append(newLine).append(" ").toString();
    }
    _file.writeBytes(newLine);
  }

}
