// Stand-in for the host framework's XText: only the members the driver calls.
package javax.baja.xml;

/**
 * A run of character data inside an element (entities and CDATA already decoded).
 */
public class XText
{
  XText(String string)
  {
    this.string = string;
  }

  public String string()
  {
    return string;
  }

  private final String string;
}
