// Stand-in for the host framework's BControlPoint: only the members the driver calls.
package javax.baja.control;

import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A point: its value (out, typed by each kind of point), when the driver last read it, and the
 * proxy extension that ties it to the device.
 */
public abstract class BControlPoint extends BComponent
{
  /** The value; each kind of point declares it again with a default of its own kind. */
  public static final Property out = newProperty(0, (BValue)null);
  /** When the value was last read, for an event point the time of the event. */
  public static final Property lastEventTime = newProperty(0, BAbsTime.make(0L));
  public static final Property proxyExt = newProperty(0, new BProxyExt());

  /**
   * Returns the bare value; the real getOut gives a BStatusValue carrying a status.
   */
  public BValue getOut() { return get(out); }
  public BAbsTime getLastEventTime() { return (BAbsTime)get(lastEventTime); }

  public BProxyExt getProxyExt() { return (BProxyExt)get(proxyExt); }
  public void setProxyExt(BProxyExt v) { set(proxyExt, v, null); }

  /** The driver read this value at this time: sets out and lastEventTime. */
  public void setOutValue(BValue value, BAbsTime time)
  {
    set(out, value, null);
    set(lastEventTime, time, null);
  }

  public static final Type TYPE = Sys.loadType(BControlPoint.class);
}
