// Stand-in for the host framework's XException: only the members the driver calls.
package javax.baja.xml;

/**
 * Thrown for malformed or truncated XML and for missing or invalid attributes.
 */
public class XException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public XException(String message)
  {
    super(message);
  }

  public XException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
