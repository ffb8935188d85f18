// Stand-in for the host framework's XElem: only the members the driver calls.
package javax.baja.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An XML element: its name, its attributes in document order and its content (child elements
 * and text), as built by XParser.
 */
public class XElem
{
  XElem(String name)
  {
    this.name = name;
  }

  public String name()
  {
    return name;
  }

  /** First child element with the given name, or null. */
  public XElem elem(String name)
  {
    for (Object c : content)
      if (c instanceof XElem && ((XElem)c).name.equals(name))
        return (XElem)c;
    return null;
  }

  /** All child elements with the given name, in document order (empty when there are none). */
  public XElem[] elems(String name)
  {
    List<XElem> list = new ArrayList<XElem>();
    for (Object c : content)
      if (c instanceof XElem && ((XElem)c).name.equals(name))
        list.add((XElem)c);
    return list.toArray(new XElem[list.size()]);
  }

  /** Value of the attribute; throws XException when the element has no such attribute. */
  public String get(String attr)
  {
    String v = get(attr, null);
    if (v == null)
      throw new XException("Missing attribute '" + attr + "' on <" + name + ">");
    return v;
  }

  /** Value of the attribute, or def when the element has no such attribute. */
  public String get(String attr, String def)
  {
    int i = attrNames.indexOf(attr);
    return i < 0 ? def : attrValues.get(i);
  }

  /** Attribute value as a long; throws XException when missing or not a number. */
  public long getl(String attr)
  {
    String v = get(attr);
    try
    {
      return Long.parseLong(v);
    }
    catch (NumberFormatException e)
    {
      throw new XException("Attribute '" + attr + "' on <" + name + "> is not a number: " + v, e);
    }
  }

  /** The first text child, or null when the element holds no text. */
  public XText text()
  {
    for (Object c : content)
      if (c instanceof XText)
        return (XText)c;
    return null;
  }

  /**
   * Writes this element as indented XML: its start tag is indented by indent spaces, each
   * nesting level by two more, and every line ends with a newline.
   */
  public void write(XWriter out, int indent) throws IOException
  {
    indent(out, indent);
    out.write('<');
    out.write(name);
    for (int i = 0; i < attrNames.size(); i++)
    {
      out.write(' ');
      out.write(attrNames.get(i));
      out.write("=\"");
      out.write(escape(attrValues.get(i), true));
      out.write('"');
    }
    if (content.isEmpty())
    {
      out.write("/>\n");
      return;
    }
    out.write('>');
    if (content.size() == 1 && content.get(0) instanceof XText)
    {
      out.write(escape(((XText)content.get(0)).string(), false));
    }
    else
    {
      out.write('\n');
      for (Object c : content)
      {
        if (c instanceof XElem)
        {
          ((XElem)c).write(out, indent + 2);
        }
        else
        {
          indent(out, indent + 2);
          out.write(escape(((XText)c).string(), false));
          out.write('\n');
        }
      }
      indent(out, indent);
    }
    out.write("</");
    out.write(name);
    out.write(">\n");
  }

////////////////////////////////////////////////////////////////
// Building (XParser)
////////////////////////////////////////////////////////////////

  void addAttr(String attr, String value)
  {
    if (attrNames.contains(attr))
      throw new XException("Duplicate attribute '" + attr + "' on <" + name + ">");
    attrNames.add(attr);
    attrValues.add(value);
  }

  void addContent(Object child)
  {
    content.add(child);
  }

  /** Drops whitespace-only text between child elements, so it cannot hide real text. */
  void endContent()
  {
    boolean hasElems = false;
    for (Object c : content)
      if (c instanceof XElem)
        hasElems = true;
    if (!hasElems)
      return;
    for (int i = content.size() - 1; i >= 0; i--)
      if (content.get(i) instanceof XText && ((XText)content.get(i)).string().trim().isEmpty())
        content.remove(i);
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private static void indent(XWriter out, int n) throws IOException
  {
    for (int i = 0; i < n; i++)
      out.write(' ');
  }

  private static String escape(String s, boolean attr)
  {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append(attr ? "&quot;" : "\""); break;
        case '\n': sb.append(attr ? "&#10;" : "\n"); break;
        case '\r': sb.append("&#13;"); break;
        case '\t': sb.append(attr ? "&#9;" : "\t"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private final String name;
  private final List<String> attrNames = new ArrayList<String>();
  private final List<String> attrValues = new ArrayList<String>();
  private final List<Object> content = new ArrayList<Object>();
}
