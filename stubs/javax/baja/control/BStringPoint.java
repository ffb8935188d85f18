// Stand-in for the host framework's BStringPoint: only the members the driver calls.
package javax.baja.control;

import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A point whose value is text. */
public class BStringPoint extends BControlPoint
{
  /**
   * A bare string here; the real point's out is a BStatusString.
   */
  public static final Property out = newProperty(0, BString.DEFAULT);

  public static final Type TYPE = Sys.loadType(BStringPoint.class);
}
