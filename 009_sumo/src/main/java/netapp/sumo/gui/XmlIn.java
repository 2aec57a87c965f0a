package netapp.sumo.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** Reads an xml file, as XmlOut writes it, through the SAX callbacks of a subclass.
  */
public class XmlIn extends DefaultHandler {

  private InputStream _in;

  /** Opens the file; parse() reads and closes it.
    */
  public XmlIn(File file) throws IOException {
    // The stream stays open until parse() is called.
    _in = new FileInputStream(file);
  }

  /** Parses the whole file. XmlOut writes one byte per char, so the bytes are read as Latin-1.
    */
  public void parse() throws Exception {
    try {
      // Given a Reader, the parser takes the chars as they are and does not use an encoding named
      // in the file's declaration.
      InputSource source = new InputSource(new InputStreamReader(_in, "ISO-8859-1"));
      SAXParserFactory.newInstance().newSAXParser().parse(source, this);
    } finally {
      // Closed whether parsing succeeds or throws, so parse() can run only once.
      _in.close();
    }
  }
}
