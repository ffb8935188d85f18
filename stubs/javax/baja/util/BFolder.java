// Stand-in for the host framework's BFolder: only the members the driver calls.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A component that only groups its children. */
public class BFolder extends BComponent
{
  public static final Type TYPE = Sys.loadType(BFolder.class);
}
