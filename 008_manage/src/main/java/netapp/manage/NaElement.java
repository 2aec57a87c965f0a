package netapp.manage;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * In-memory XML element: a name, optional text contents, parallel attribute name/value arrays and
 * an ordered child array. Arrays are never null once constructed; add operations copy into a
 * one-larger array, so each add costs time linear in the current size.
 */
public class NaElement
{
    private String name;
    private String contents;
    private String attrnames[];
    private String attrvals[];
    private NaElement children[];

    /**
     * Creates a new <code>NaElement</code> based on the element name specified.
     *
     * @param   name      Element name.
     */
    public NaElement(String name)
    {
        this(name, null);
    }

    /**
     * Creates a new <code>NaElement</code> based on the <code>org.xml.sax.Attributes</code>
     * object.  The contents and the children of the element will be empty.
     *
     * @param   name      Element name.
     */
    protected NaElement(String name, Attributes attributes)
    {
        this.name = name;
        this.contents = null;
        // Empty rather than null so that loops over children and hasChildren need no null check.
        this.children = new NaElement[0];
        if (attributes == null)
        {
            this.attrnames = new String[0];
            this.attrvals = new String[0];
        }
        else
        {
            // Attribute order follows the SAX Attributes order; qualified names are kept, so a
            // prefixed attribute is stored as "p:name".
            int len = attributes.getLength();
            this.attrnames = new String[len];
            this.attrvals = new String[len];
            for (int i = 0; i < len; i++)
            {
                this.attrnames[i] = attributes.getQName(i);
                this.attrvals[i] = attributes.getValue(i);
            }
        }
    }

    /**
     * Returns the <code>NaElement</code> as a <code>String</code>. The
     * generated <code>String</code> is formatted XML.
     *
     * @param   sindent   Indentation prefix for child elements, or null for no formatting.
     * @return  The <code>NaElement</code> object as a <code>String</code>.
     * @see netapp.manage.NaElement#toString()
     */
    public String toString(String sindent)
    {
        int i;
        StringBuffer buf = new StringBuffer();
        buf.append("<");
        buf.append(name != null ? name : "NULL");
        // Attributes are printed in stored order. A single quote inside a value becomes a double
        // quote so the single-quoted value stays well formed; for example it's becomes it"s, so
        // the text is changed rather than escaped.
        for (i = 0; i < attrnames.length; i++)
        {
            buf.append(" ");
            buf.append(attrnames[i]);
            buf.append("='");
            String attrval = attrvals[i];
            // A null attribute value would throw here; values come from SAX or setAttr.
            if (attrval.indexOf("'") >= 0)
                attrval = attrval.replace('\'', '\"');
            buf.append(attrval);
            buf.append("'");
        }
        buf.append(">");
        // Children are printed before the text contents, so mixed content is reordered on output.
        // Null slots in the child array are skipped.
        for (i = 0; i < children.length; i++)
        {
            NaElement e = children[i];
            if (e != null)
            {
                // With an indent, each child is preceded by the indent and nested one tab deeper;
                // each formatted element ends with a newline.
                if (sindent != null)
                {
                    buf.append(sindent);
                    buf.append(e.toString(sindent+"\t"));
                }
                else
                    buf.append(e.toString(null));
            }
        }
        String child_content = contents;
        if (child_content != null)
        {
            // The ampersand must be escaped first: done later it would turn the "&lt;" produced
            // below into "&amp;lt;".
            if (child_content.indexOf("&") >= 0)
                child_content = replaceAll(child_content, "&", "&amp;");
            if (child_content.indexOf("<") >= 0)
                child_content = replaceAll(child_content, "<", "&lt;");
            if (child_content.indexOf(">") >= 0)
                child_content = replaceAll(child_content, ">", "&gt;");
            if (child_content.indexOf("'") >= 0)
                child_content = replaceAll(child_content, "'", "&apos;");
            if (child_content.indexOf("\"") >= 0)
                child_content = replaceAll(child_content, "\"", "&quot;");
            buf.append(child_content);
        }
        buf.append("</");
        buf.append(name != null ? name : "NULL");
        buf.append(">");
        if (sindent != null)
            buf.append("\n");
        return buf.toString();
    }

    /**
     * Package-level access to the tag name; may be null, which toString prints as NULL.
     */
    String name()
    {
        return name;
    }

    /**
     * Returns the element as an unformatted XML string.
     *
     * @return      XML representation of the element.
     */
    public String toString()
    {
        return toString(null);
    }

    /**
     * Replaces the value of the first attribute with this name, or appends a new pair. The two
     * arrays grow together so an index always pairs a name with its value.
     */
    private void setAttr(String name, String value)
    {
        int i;
        for (i = 0; i < attrnames.length; i++)
        {
            if (attrnames[i].equals(name))
            {
                attrvals[i] = value;
                break;
            }
        }
        // The loop ran to the end without a match, so the pair is new.
        if (i >= attrnames.length)
        {
            String newnames[] = new String[attrnames.length + 1];
            String newvals[] = new String[attrvals.length + 1];
            System.arraycopy(attrnames, 0, newnames, 0, attrnames.length);
            System.arraycopy(attrvals, 0, newvals, 0, attrvals.length);
            newnames[attrnames.length] = name;
            newvals[attrvals.length] = value;
            attrnames = newnames;
            attrvals = newvals;
        }
    }

    /**
     * Returns null both for a missing attribute and for one stored with a null value.
     */
    private String getAttr(String name)
    {
        String value = null;
        for (int i = 0; i < attrnames.length; i++)
        {
            if (attrnames[i].equals(name))
            {
                value = attrvals[i];
                break;
            }
        }
        return value;
    }

    /**
     * Returns the value of the specified child element as the <code>String</code>.  Use this method when you want to quickly
     * retrieve information stored in a direct, non-iterated subchild of the current element. For example, to retrieve the contents of the
     * &lt;size-total&gt; and &lt;size-used&gt; element where they are children of the&lt;results&gt; element:
     * <br><br><b>Sample XML</b>
     * <br><br>
     * <pre>
     * &lt;netapp&gt;
     *     &lt;results&gt;
     *         &lt;size-total&gt;25&lt;/size-total&gt;
     *         &lt;size-used&gt;8&lt;/size-used&gt;
     *     &lt;/results&gt;
     * &lt;/netapp&gt;
     * </pre>
     *
     * @example
     * <pre>
     * String results_size_total = results.childGetString("size-total");
     * String results_size_used = results.childGetString("size-used");
     * </pre>
     *
     * @param   name     Name of the element to query
     * @return  String   Value stored within this element tag as a String
     * @see netapp.manage.NaElement#childGetInt(String,int)
     * @see netapp.manage.NaElement#hasChildren
     * @see netapp.manage.NaElement#childGet(String)
     * @see netapp.manage.NaElement#childrenGet
     */
    public String childGetString(String name)
    {
        // Only the first direct child with this name is consulted; deeper descendants are not
        // searched.
        NaElement e = childGet(name);
        return e != null ? e.contents : null;
    }

    /**
     * Returns the value of the specified child element as the <code>integer</code>.  Use this method when you want to quickly
     * retrieve information stored in a direct, non-iterated subchild of the current element. For example, to retrieve
     * the contents of the &lt;size-total&gt; and &lt;size-used&gt; elements where they are children of
     * the &lt;results&gt; element:
     * <br><br><b>Sample XML</b>
     * <br><br>
     * <pre>
     * &lt;netapp&gt;
     *     &lt;results&gt;
     *         &lt;size-total&gt;25&lt;/size-total&gt;
     *         &lt;size-used&gt;8&lt;/size-used&gt;
     *     &lt;/results&gt;
     * &lt;/netapp&gt;
     * </pre>
     *
     * @example
     * <pre>
     * int results_size_total = results.childGetInt("size-total", 0);
     * int results_size_used = results.childGetInt("size-used", 0);
     * </pre>
     *
     * @param   name              Name of the element to query
     * @param   default_value     The value to return if the child is missing or its value is not an integer.
     * @return  int               Value stored within this element tag as a int.
     * @see netapp.manage.NaElement#childGetString(String)
     * @see netapp.manage.NaElement#hasChildren
     * @see netapp.manage.NaElement#childGet
     * @see netapp.manage.NaElement#childrenGet
     */
    public int childGetInt(String name, int default_value)
    {
        // A missing child, null contents, text that is not a decimal int, or a value outside int
        // range all give default_value.
        int value = default_value;
        NaElement e = childGet(name);
        if (e != null)
        {
            try
            {
                value = Integer.parseInt(e.contents);
            }
            catch (Exception ex)
            {
                value = default_value;
            }
        }
        return value;
    }

    /**
     * Returns a <code>Vector</code> of NaElements that are children of the current
     * tag element.  You will use this only when your iterating through your
     * results.
     *
     * @return  Vector of children
     * @see netapp.manage.NaElement#hasChildren
     * @see netapp.manage.NaElement#childGet
     */
    public Vector childrenGet()
    {

        // The returned Vector is a new container, so adding to it does not change this element;
        // the children themselves are shared.
        Vector vec = new Vector(children.length);
        for (int i = 0; i < children.length; i++)
            vec.add(children[i]);
        return vec;
    }

    /**
     * Returns the first child element with the specified name, or null if
     * there is no such child.
     *
     * @param   name     Tag Name
     * @return  NaElement
     */
    public NaElement childGet(String name)
    {
        // Linear scan in insertion order; a null child slot or a child with a null name throws
        // NullPointerException here.
        for (int i = 0; i < children.length; i++)
        {
            NaElement e = children[i];
            if (e.name.equals(name))
                return e;
        }
        return null;
    }

    /**
     * Returns true when the current <code>NaElement</code> you are working with
     * has children and false when it does not.
     *
     * @return  boolean
     * @see netapp.manage.NaElement#childGet(String)
     * @see netapp.manage.NaElement#childrenGet
     * @see netapp.manage.NaElement#childGetString(String)
     * @see netapp.manage.NaElement#childGetInt(String,int)
     */
    public boolean hasChildren()
    {
        return children.length > 0;
    }

    /**
     * Sets the contents of the element.
     * To retrieve the contents of an element, use <code>childGetString()</code>
     * or <code>childGet()</code> to get it's children recursively.
     *
     * @param   content   Element content.
     * @see netapp.manage.NaElement#childGetString(String)
     * @see netapp.manage.NaElement#childGet(String)
     */
    public void setContent(String content)
    {
        this.contents = content;
    }

    String getContent()
    {
        // Unlike childGetString, absent contents are reported as an empty string.
        return contents != null ? contents : "";
    }

    /**
     * Returns a new <code>NaElement</code> with a name and a value, and adds it as a
     * child of the current <code>NaElement</code>.  If contents is null, the child element
     * will be empty.  Use this most often to create and set contents to
     * elements that have no children.
     * <br><br><b>Sample XML</b>
     * <br><br>
     * <pre>
     * &lt;netapp version='1.0'&gt;
     *   &lt;propval&gt;
     *     &lt;value&gt;8&lt;/value&gt;
     *   &lt;/propval&gt;
     * &lt;/netapp&gt;</pre>
     *
     * @param   name      Element name.
     * @param   contents  Element contents.
     * @see netapp.manage.NaElement#childGet(String)
     * @see netapp.manage.NaElement#childrenGet
     * @see netapp.manage.NaElement#childAdd(NaElement)
     *
     */
    public NaElement childAddString(String name, String contents)
    {
        NaElement e = new NaElement(name);
        e.setContent(contents);
        childAdd(e);
        return e;
    }

    /**
     * Adds a child element to the current <code>NaElement</code>, and takes a single argument,
     * which must be an <code>NaElement</code>.
     * <br><br><b>Sample XML</b>
     * <br><br>
     * <pre>
     * &lt;netapp version='1.0'&gt;
     *   &lt;propval&gt;
     *     &lt;value&gt;8&lt;/value&gt;
     *   &lt;/propval&gt;
     * &lt;/netapp&gt;</pre>
     *
     * @param   element   NaElement object added as child element.
     * @see netapp.manage.NaElement#setContent(String)
     */
    public void childAdd(NaElement element)
    {
        // The element is stored as given, not copied; adding the same element twice makes it
        // appear twice, and a null argument leaves a null slot that toString skips but childGet
        // does not.
        NaElement newchildren[] = new NaElement[children.length+1];
        System.arraycopy(children, 0, newchildren, 0, children.length);
        newchildren[children.length] = element;
        children = newchildren;
    }

    /**
     * Returns a human readable reason for a failed API call.  If the API call
     * succeeded (<code>resultsStatus()</code> is true), this routine returns null.
     *
     * @return  String reason for failure.  If passed then null.
     * @see netapp.manage.NaElement#resultsErrno
     * @see netapp.manage.NaElement#resultsStatus
     */
    public String resultsReason()
    {
        // Any status other than exactly "passed" or "failed", including a missing one, is reported
        // as a failure with a fixed message.
        String status = getAttr("status");
        if ("passed".equals(status))
            return null;
        if (!"failed".equals(status))
            return "Failure: status was neither passed or failed";
        String reason = getAttr("reason");
        if (reason != null)
            return reason;
        else
            return "Failure: no reason attribute in result";
    }

    /**
     * Returns the numeric value of the errno attribute of the result, or
     * <code>NaErrno.EAPITRANSMISSION</code> if it is missing or not a number.
     *
     * @return  int numerical value of NaErrno
     * @see netapp.manage.NaElement#resultsReason
     * @see netapp.manage.NaElement#resultsStatus
     * @see netapp.manage.NaErrno
     */
    public int resultsErrno()
    {
        // A missing or non-numeric errno attribute falls back to EAPITRANSMISSION, so callers
        // always get a code.
        String errno = getAttr("errno");
        int err = NaErrno.EAPITRANSMISSION;
        try
        {
            err = Integer.parseInt(errno);
        }
        catch (Exception e) { }
        return err;
    }

    /**
     * Returns true if the API call completed successfully, that is, if the
     * status attribute of the result is "passed".
     * <br><br><b>Sample XML</b>
     * <br><br>
     * <pre>
     * &lt;?xml version='1.0' encoding='utf-8' ?&gt;
     * &lt;!DOCTYPE netapp SYSTEM 'file:/etc/netapp_filer.dtd'&gt;
     * &lt;netapp version='1.3'&gt;
     *   &lt;results status="failed" reason=
     *   "No such file or directory" errno="13003"/&gt;
     * &lt;/netapp&gt;</pre>
     * @return boolean True if passed.
     * @see netapp.manage.NaElement#resultsErrno
     */
    public boolean resultsStatus()
    {
        if ("passed".equals(getAttr("status")))
            return true;
        else
            return false;
    }

    /**
     * Writes a status that resultsStatus and resultsReason read back.
     */
    private void results_set_passed()
    {
        setAttr("status", "passed");
    }

    /**
     * Sets the three attributes resultsReason and resultsErrno read.
     */
    private void results_set_failed(int errno, String reason)
    {
        setAttr("status", "failed");
        setAttr("errno", Integer.toString(errno));
        setAttr("reason", reason);
    }

    /**
     * Replaces every occurrence of find, resuming the search after the inserted text so a
     * replacement containing find is not rescanned. Example: "a&b" with "&" to "&amp;" matches at
     * 1, yields "a&amp;b", and resumes at 6. An empty find would never advance.
     */
    private static String replaceAll(String str, String find, String replace)
    {
        int findlen = find.length();
        int replacelen = replace.length();
        for (int i = 0; (i = str.indexOf(find, i)) >= 0; i += replacelen)
            str = str.substring(0, i) + replace + str.substring(i+findlen);
        return str;
    }
}
