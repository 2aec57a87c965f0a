/*
 * Builds a tree of NaElement objects from an XML string with a SAX parser, this object serving as
 * both content and error handler. Each start tag saves the current text buffer and current element
 * on stacks and starts fresh ones. Each end tag except the outer "netapp" stores the gathered text
 * as the element's content, attaches it to the parent popped from the stack, and makes that parent
 * current again. A handler serves one doRequest call, because curobj stays set afterwards.
 */
package netapp.manage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class NaXMLhandler extends DefaultHandler {
    static boolean dosyslog = false;

    public NaXMLhandler() {
	super();
    }
    
    public void warning(SAXParseException ee) throws SAXParseException {
	ParseError(ee);
	// Rethrowing means even a parser warning ends the parse.
	throw ee;
    }
    
    public void error( SAXParseException ee) throws SAXParseException {
	ParseError(ee);
	throw ee;
    }
    
    public void fatalError( SAXParseException ee) throws SAXParseException {
	ParseError(ee);
	throw ee;
    }

    void ParseError(SAXParseException ee) {
        fail("XML parsing error on line: "+
	     ee.getLineNumber() +" "+ee.getMessage());
    }
    
    void fail(String reason) {
	// Logging happens only when the static dosyslog flag is set.
	if(dosyslog)
	    NaSyslog.error("FAIL: reason="+ reason);
    }

    StringBuffer cur = new StringBuffer();
    Stack tokens = new Stack();

    public void startDocument() {
	objstack = new Stack();
    }

    public void endDocument() {
    }

    String version;

    public void startElement(String namespaceUri, String localName,
			     String name, Attributes attrs) {
	// The parent's buffer is saved so each element collects only its own direct text; endElement
	// restores it.
	tokens.push(cur);
	cur = new StringBuffer();

	handleHierarchyStartElement(name,attrs);
	// version stays null if no results element appears or it lacks the attribute.
	if(name.equals("results"))
	    version = attrs.getValue("version");
    }
    
    public void endElement(String namespaceUri, String localName,
			   String name) {
	// skip the outer tag
	if(!name.equals("netapp"))
	    handleHierarchyEndElement();

	cur = (StringBuffer)tokens.pop();
    }

    
    public void characters(char[] ch, int start, int length) {
	cur.append(ch, start, length);
    }
    
    Stack objstack;
    NaElement curobj = null;

    void handleHierarchyStartElement(String name, Attributes attrs) {
	// The root pushes null here, so for <netapp><results/></netapp> results becomes a child of
	// netapp and netapp remains curobj.
	objstack.push(curobj);

	curobj = new NaElement(name, attrs);
    }

    void handleHierarchyEndElement() {
	String content = cur.toString();
	curobj.setContent(content);

	NaElement parent = (NaElement)objstack.pop();
	parent.childAdd(curobj);

	curobj = parent;
    }

    // main routine:
    private void doRequest(InputStream is) throws NaException {
	// After a parse curobj points at the root, so reusing this handler is refused.
	if (curobj != null)
	    throw new NaException("Multiple calls to doRequest are not allowed");
	try {
	    boolean validation = false;
	    // This renames the calling thread, not a new one.
	    Thread.currentThread().setName("XML Request Server");
	    SAXParserFactory spf = SAXParserFactory.newInstance();
	    spf.setValidating(validation);
	    spf.setNamespaceAware(true);
	    SAXParser parser = spf.newSAXParser();
	    XMLReader pa = parser.getXMLReader();
	    pa.setFeature("http://xml.org/sax/features/validation", validation);
	    pa.setFeature("http://xml.org/sax/features/namespaces", true);
	    pa.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
	    // never resolve external entities or DTDs
	    pa.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    pa.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    pa.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

	    pa.setContentHandler(this);
	    pa.setErrorHandler(this);

	    pa.parse(new InputSource(is));
	} catch (IOException e) {
	    throw new NaIOException("IOException: "+e.getMessage());
	} catch (SAXParseException e) {
	    // Errors rethrown by the handler methods above arrive here.
	    throw new NaException("SAXParseException: "+e.getMessage());
	} catch (Exception e) {
	    throw new NaException("Exception: "+e.getMessage());
	}
    }

    public NaElement doRequest(String xml) throws NaException {
	// The returned element is the outer netapp element holding the parsed children.
	doRequest(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	return curobj;
    }
}
