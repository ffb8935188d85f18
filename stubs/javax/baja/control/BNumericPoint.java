// Stand-in for the host framework's BNumericPoint: only the members the driver calls.
package javax.baja.control;

import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A point whose value is a number. */
public class BNumericPoint extends BControlPoint
{
  /**
   * A bare BInteger here; the real point's out is a BStatusNumeric.
   */
  public static final Property out = newProperty(0, BInteger.make(0));

  public static final Type TYPE = Sys.loadType(BNumericPoint.class);
}
