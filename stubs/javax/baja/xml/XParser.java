// Stand-in for the host framework's XParser: only the members the driver calls.
package javax.baja.xml;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses one XML document into an XElem tree. Input streams are read one byte at a time (UTF-8
 * decoded here) and reading stops right after the root element's end tag, so the parser can
 * take one document off a socket that carries more after it.
 */
public class XParser
{
  public static XParser make(InputStream in)
  {
    return new XParser(in, null);
  }

  public static XParser make(String s)
  {
    return new XParser(null, s);
  }

  private XParser(InputStream in, String str)
  {
    this.in = in;
    this.str = str;
  }

  /** Parses the document and closes the input. */
  public XElem parse() throws IOException
  {
    return parse(true);
  }

  /**
   * Parses the document's root element; returns null when the input ends before a root element
   * starts. Malformed or truncated XML throws XException.
   */
  public XElem parse(boolean close) throws IOException
  {
    try
    {
      return parseDocument();
    }
    finally
    {
      if (close && in != null)
        in.close();
    }
  }

////////////////////////////////////////////////////////////////
// Grammar
////////////////////////////////////////////////////////////////

  private XElem parseDocument() throws IOException
  {
    boolean first = true;
    while (true)
    {
      int c = skipSpace();
      if (c == 0xFEFF && first)  // byte order mark
      {
        first = false;
        continue;
      }
      first = false;
      if (c == -1)
        return null;
      if (c != '<')
        throw error("Content is not allowed before the root element");
      c = next();
      if (c == '?')
        skipUntil("?>");
      else if (c == '!')
      {
        c = next();
        if (c == '-')
        {
          need('-');
          skipUntil("-->");
        }
        else if (c == 'D')
          skipDoctype();
        else
          throw error("Unexpected markup before the root element");
      }
      else
        return parseElement(c);
    }
  }

  /** Parses an element whose start tag '<' and the first name character c were read. */
  private XElem parseElement(int c) throws IOException
  {
    XElem elem = new XElem(readName(c));
    while (true)
    {
      c = skipSpace();
      if (c == '/')
      {
        need('>');
        return elem;
      }
      if (c == '>')
        break;
      String attr = readName(c);
      if (skipSpace() != '=')
        throw error("'=' expected after attribute '" + attr + "'");
      c = skipSpace();
      if (c != '"' && c != '\'')
        throw error("Quoted value expected for attribute '" + attr + "'");
      elem.addAttr(attr, readAttrValue(c));
    }
    parseContent(elem);
    return elem;
  }

  /** Reads content up to and including the element's end tag; nothing after it is read. */
  private void parseContent(XElem elem) throws IOException
  {
    StringBuilder text = new StringBuilder();
    while (true)
    {
      int c = next();
      if (c == -1)
        throw error("Unexpected end of input, </" + elem.name() + "> expected");
      if (c == '<')
      {
        c = next();
        if (c == '/')
        {
          flushText(elem, text);
          String name = readName(next());
          if (skipSpace() != '>')
            throw error("'>' expected to close </" + name);
          if (!name.equals(elem.name()))
            throw error("</" + elem.name() + "> expected, found </" + name + ">");
          elem.endContent();
          return;
        }
        else if (c == '!')
        {
          c = next();
          if (c == '-')
          {
            need('-');
            skipUntil("-->");
          }
          else if (c == '[')
            readCdata(text);
          else
            throw error("Unexpected markup '<!' in content");
        }
        else if (c == '?')
          skipUntil("?>");
        else
        {
          flushText(elem, text);
          elem.addContent(parseElement(c));
        }
      }
      else if (c == '&')
        readEntity(text);
      else if (c == '\r')
      {
        // CR LF and a lone CR both become LF
        int d = next();
        if (d != '\n')
          unread(d);
        text.append('\n');
      }
      else
        text.append((char)c);
    }
  }

  private static void flushText(XElem elem, StringBuilder text)
  {
    if (text.length() > 0)
    {
      elem.addContent(new XText(text.toString()));
      text.setLength(0);
    }
  }

  /** Reads a name starting with c; the character ending it is pushed back. */
  private String readName(int c) throws IOException
  {
    if (c == -1)
      throw error("Unexpected end of input, name expected");
    if (!isNameChar(c))
      throw error("Name expected, found '" + (char)c + "'");
    StringBuilder sb = new StringBuilder();
    while (true)
    {
      sb.append((char)c);
      c = next();
      if (c == -1)
        throw error("Unexpected end of input in name '" + sb + "'");
      if (!isNameChar(c))
      {
        unread(c);
        return sb.toString();
      }
    }
  }

  private static boolean isNameChar(int c)
  {
    return !isSpace(c) && "<>/=?!\"'&;".indexOf(c) < 0;
  }

  /** Reads an attribute value up to the closing quote, decoding entities and normalizing whitespace. */
  private String readAttrValue(int quote) throws IOException
  {
    StringBuilder sb = new StringBuilder();
    while (true)
    {
      int c = next();
      if (c == -1)
        throw error("Unexpected end of input in attribute value");
      if (c == quote)
        return sb.toString();
      if (c == '<')
        throw error("'<' not allowed in attribute value");
      if (c == '&')
        readEntity(sb);
      else if (c == '\r')
      {
        int d = next();
        if (d != '\n')
          unread(d);
        sb.append(' ');
      }
      else if (c == '\n' || c == '\t')
        sb.append(' ');
      else
        sb.append((char)c);
    }
  }

  /** Reads an entity or character reference after '&' and appends its character. */
  private void readEntity(StringBuilder sb) throws IOException
  {
    StringBuilder name = new StringBuilder();
    while (true)
    {
      int c = next();
      if (c == -1)
        throw error("Unexpected end of input in entity reference");
      if (c == ';')
        break;
      if (name.length() > 10)
        throw error("Unterminated entity reference '&" + name + "'");
      name.append((char)c);
    }
    String n = name.toString();
    if (n.equals("lt")) sb.append('<');
    else if (n.equals("gt")) sb.append('>');
    else if (n.equals("amp")) sb.append('&');
    else if (n.equals("quot")) sb.append('"');
    else if (n.equals("apos")) sb.append('\'');
    else if (n.startsWith("#"))
    {
      int cp;
      try
      {
        if (n.startsWith("#x"))
          cp = Integer.parseInt(n.substring(2), 16);
        else
          cp = Integer.parseInt(n.substring(1), 10);
      }
      catch (NumberFormatException e)
      {
        throw error("Invalid character reference '&" + n + ";'");
      }
      if (cp < 0 || cp > 0x10FFFF || (cp >= 0xD800 && cp <= 0xDFFF))
        throw error("Invalid character reference '&" + n + ";'");
      sb.appendCodePoint(cp);
    }
    else
      throw error("Unknown entity '&" + n + ";'");
  }

  /** Reads a CDATA section after "<![" into text. */
  private void readCdata(StringBuilder text) throws IOException
  {
    for (int i = 0; i < "CDATA[".length(); i++)
      need("CDATA[".charAt(i));
    StringBuilder sb = new StringBuilder();
    while (true)
    {
      int c = next();
      if (c == -1)
        throw error("Unexpected end of input in CDATA section");
      sb.append((char)c);
      int n = sb.length();
      if (n >= 3 && sb.charAt(n - 1) == '>' && sb.charAt(n - 2) == ']' && sb.charAt(n - 3) == ']')
      {
        text.append(sb, 0, n - 3);
        return;
      }
    }
  }

  /** Skips a DOCTYPE declaration whose 'D' was read, including an internal subset. */
  private void skipDoctype() throws IOException
  {
    for (int i = 0; i < "OCTYPE".length(); i++)
      need("OCTYPE".charAt(i));
    int depth = 0;
    while (true)
    {
      int c = next();
      if (c == -1)
        throw error("Unexpected end of input in DOCTYPE");
      if (c == '[')
        depth++;
      else if (c == ']')
        depth--;
      else if (c == '>' && depth <= 0)
        return;
    }
  }

  /** Skips input up to and including the terminator (end of a comment or processing instruction). */
  private void skipUntil(String end) throws IOException
  {
    StringBuilder tail = new StringBuilder();
    while (true)
    {
      int c = next();
      if (c == -1)
        throw error("Unexpected end of input, '" + end + "' expected");
      tail.append((char)c);
      if (tail.length() > end.length())
        tail.deleteCharAt(0);
      if (tail.toString().equals(end))
        return;
    }
  }

  /** Skips whitespace and returns the first other character (consumed), or -1. */
  private int skipSpace() throws IOException
  {
    int c = next();
    while (isSpace(c))
      c = next();
    return c;
  }

  private static boolean isSpace(int c)
  {
    return c == ' ' || c == '\t' || c == '\r' || c == '\n';
  }

  private void need(int expected) throws IOException
  {
    int c = next();
    if (c == -1)
      throw error("Unexpected end of input, '" + (char)expected + "' expected");
    if (c != expected)
      throw error("'" + (char)expected + "' expected, found '" + (char)c + "'");
  }

  private XException error(String msg)
  {
    return new XException("XML error at line " + line + ": " + msg);
  }

////////////////////////////////////////////////////////////////
// Characters
////////////////////////////////////////////////////////////////

  private void unread(int c)
  {
    pushback = c;
    hasPushback = true;
  }

  /** Next UTF-16 char, or -1 at end of input. */
  private int next() throws IOException
  {
    if (hasPushback)
    {
      hasPushback = false;
      return pushback;
    }
    int c;
    if (lowSurrogate >= 0)
    {
      c = lowSurrogate;
      lowSurrogate = -1;
    }
    else if (str != null)
      c = strPos < str.length() ? str.charAt(strPos++) : -1;
    else
      c = decode();
    if (c == '\n')
      line++;
    return c;
  }

  /** Decodes one UTF-8 sequence, reading only the bytes it needs. */
  private int decode() throws IOException
  {
    int b = in.read();
    if (b < 0x80)
      return b;  // ASCII or -1
    int more;
    int cp;
    if ((b & 0xE0) == 0xC0) { more = 1; cp = b & 0x1F; }
    else if ((b & 0xF0) == 0xE0) { more = 2; cp = b & 0x0F; }
    else if ((b & 0xF8) == 0xF0) { more = 3; cp = b & 0x07; }
    else throw error("Invalid UTF-8 byte 0x" + Integer.toHexString(b));
    for (int i = 0; i < more; i++)
    {
      int b2 = in.read();
      if (b2 == -1)
        throw error("Unexpected end of input in UTF-8 sequence");
      if ((b2 & 0xC0) != 0x80)
        throw error("Invalid UTF-8 continuation byte 0x" + Integer.toHexString(b2));
      cp = (cp << 6) | (b2 & 0x3F);
    }
    int min = more == 1 ? 0x80 : more == 2 ? 0x800 : 0x10000;
    if (cp < min || cp > 0x10FFFF || (cp >= 0xD800 && cp <= 0xDFFF))
      throw error("Invalid UTF-8 sequence for U+" + Integer.toHexString(cp));
    if (cp >= 0x10000)
    {
      lowSurrogate = Character.lowSurrogate(cp);
      return Character.highSurrogate(cp);
    }
    return cp;
  }

  private final InputStream in;
  private final String str;
  private int strPos;
  private int pushback;
  private boolean hasPushback;
  private int lowSurrogate = -1;
  private int line = 1;
}
