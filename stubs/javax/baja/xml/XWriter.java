// Stand-in for the host framework's XWriter: only the members the driver calls.
package javax.baja.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Character writer that encodes XML text as UTF-8 onto an output stream.
 */
public class XWriter extends OutputStreamWriter
{
  public XWriter(OutputStream out)
  {
    super(out, StandardCharsets.UTF_8);
  }
}
