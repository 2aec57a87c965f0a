package netapp.sumo.gui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** This class represents a delegate xml file used to output xml
  * elements and data. It writes all xml to a temp file. If the
  * writing process is successfully completed, then the temp file
  * replaces the target file.
  *
  */
public class XmlOut {

  final String XML_VERSION = "<?xml version='1.0'?>";
  final String TEMP_FILE = "netapp-perfview-xmlfile";

  private String _filename;
  private File _tmpFile;
  private File _targetFile;
  private RandomAccessFile _rafile;
  /**
   * Starts at -1 so that a top-level element, which is incremented before writing, gets indent 0.
   */
  private int indent = -1;

  /** Constructor
    */
  public XmlOut(File targetFile) throws IOException {
    _targetFile = targetFile;

    _tmpFile = Utility.createTempFile(_targetFile);

    _rafile = new RandomAccessFile(_tmpFile, "rw");
    writeVersion();
  }

  /** Writes the xml version to the file. Should be called by the
    * constructor when the xml file info is created.
    */
  void writeVersion() throws IOException {
    _rafile.writeBytes(XML_VERSION);
  }


  /** Writes a completed xml element to the xml file.
    */
  public void writeElement(String name, String text) throws IOException {
    // The level is raised only for this element and then restored, so siblings share one level.
    indent++;
    new XmlElement(_rafile, indent).writeElement(name, text);
    indent--;
  }

  /** Starts an xml element by writing the start tag.
    *
    * @param name The element's name.
    */
  public XmlElement startElement(String name) throws IOException {
    // The level stays raised until the matching endElement, so elements started in between nest
    // one level deeper. Start and end calls must pair in last-in, first-out order.
    indent++;
    XmlElement element = new XmlElement(_rafile, indent);
    element.startElement(name);
    return element;
  }

  /** Ends an xml element.
    */
  public void endElement(XmlElement element) throws IOException {
    element.endElement();
    indent--;
  }

  /** Closes the temp file being written and moves it over the existing
    * target file; if the move fails, the target is kept and this throws.
    */
  public void close() throws IOException {
    // The target file is replaced only here. Until then, every write goes to the temp file.
    _rafile.close();
    Files.move(_tmpFile.toPath(), _targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /** Cancels and closes the temp file being written.
    */
  public void cancel() throws IOException {
    // Leaves the target file untouched.
    _rafile.close();
    _tmpFile.delete();
  }
}
