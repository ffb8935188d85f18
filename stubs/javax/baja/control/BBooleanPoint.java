// Stand-in for the host framework's BBooleanPoint: only the members the driver calls.
package javax.baja.control;

import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A point whose value is true or false. */
public class BBooleanPoint extends BControlPoint
{
  /**
   * A bare BBoolean here; the real point's out is a BStatusBoolean.
   */
  public static final Property out = newProperty(0, BBoolean.FALSE);

  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
}
