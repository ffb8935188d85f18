// Stand-in for the host framework's BProxyExt: only the members the driver calls.
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Ties the point it sits on to a device; drivers extend it. This base ties to nothing. */
public class BProxyExt extends BComponent
{
  /** The point this extension sits on, or null. */
  public BControlPoint getParentPoint()
  {
    BComplex parent = getParent();
    return parent instanceof BControlPoint ? (BControlPoint)parent : null;
  }

  public static final Type TYPE = Sys.loadType(BProxyExt.class);
}
