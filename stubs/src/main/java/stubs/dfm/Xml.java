// Stand-in for the management server's XML element handling (requests in, replies and its data file).
package stubs.dfm;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An element with a name, attributes, text (kept for leaves only) and ordered children.
 */
public class Xml {
    final String name;
    String text;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<Xml> kids = new ArrayList<>();

    public Xml(String name) {
        this.name = name;
    }

    /** Adds a leaf child holding the text (none when null) and returns this element. */
    public Xml add(String child, Object value) {
        Xml e = new Xml(child);
        e.text = value == null ? null : value.toString();
        kids.add(e);
        return this;
    }

    public Xml add(Xml child) {
        kids.add(child);
        return child;
    }

    public Xml child(String child) {
        for (Xml e : kids) {
            if (e.name.equals(child)) {
                return e;
            }
        }
        return null;
    }

    /** Text of the first child of that name, null if there is none. */
    public String text(String child) {
        Xml e = child(child);
        return e == null ? null : e.text;
    }

    /** Replaces the text of the first child of that name, adding the child if missing. */
    public void set(String child, Object value) {
        Xml e = child(child);
        if (e == null) {
            add(child, value);
        } else {
            e.text = value.toString();
        }
    }

    public void remove(String child) {
        kids.removeIf(e -> e.name.equals(child));
    }

    /** All descendants of that name, depth first. */
    public List<Xml> findAll(String descendant, List<Xml> into) {
        for (Xml e : kids) {
            if (e.name.equals(descendant)) {
                into.add(e);
            }
            e.findAll(descendant, into);
        }
        return into;
    }

    public Xml copy() {
        Xml c = new Xml(name);
        c.text = text;
        c.attrs.putAll(attrs);
        for (Xml e : kids) {
            c.kids.add(e.copy());
        }
        return c;
    }

    /** Parses a document without fetching its DTD; returns the root element. */
    public static Xml parse(InputStream in) throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        List<Xml> stack = new ArrayList<>();
        List<StringBuilder> texts = new ArrayList<>();
        Xml[] root = new Xml[1];
        spf.newSAXParser().parse(new InputSource(in), new DefaultHandler() {
            public void startElement(String uri, String local, String qName, Attributes a) {
                Xml e = new Xml(qName);
                for (int i = 0; i < a.getLength(); i++) {
                    e.attrs.put(a.getQName(i), a.getValue(i));
                }
                if (stack.isEmpty()) {
                    root[0] = e;
                } else {
                    stack.get(stack.size() - 1).kids.add(e);
                }
                stack.add(e);
                texts.add(new StringBuilder());
            }

            public void characters(char[] ch, int start, int length) {
                texts.get(texts.size() - 1).append(ch, start, length);
            }

            public void endElement(String uri, String local, String qName) {
                Xml e = stack.remove(stack.size() - 1);
                String t = texts.remove(texts.size() - 1).toString();
                if (e.kids.isEmpty()) {
                    e.text = t;
                }
            }
        });
        return root[0];
    }

    /** Writes the element with no whitespace added, escaping text and attribute values. */
    public void write(StringBuilder out) {
        out.append('<').append(name);
        attrs.forEach((k, v) -> out.append(' ').append(k).append("='").append(escape(v)).append('\''));
        out.append('>');
        for (Xml e : kids) {
            e.write(out);
        }
        if (text != null && kids.isEmpty()) {
            out.append(escape(text));
        }
        out.append("</").append(name).append('>');
    }

    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }
}
