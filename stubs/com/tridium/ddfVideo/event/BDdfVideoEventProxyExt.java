// Stand-in for the host framework's BDdfVideoEventProxyExt: only the members the driver calls.
package com.tridium.ddfVideo.event;

import com.tridium.ddf.identify.BDdfIdParams;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.event.BVideoEvent;

import javax.baja.alarm.BSourceState;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Ties an event point to one kind of event of a camera; a reported event becomes its value. */
public abstract class BDdfVideoEventProxyExt extends BProxyExt
{
  /** Identifies the event on the camera. */
  public abstract BDdfIdParams getPointId();

  /** The request type that turns the event's detection on or off; null for none. */
  protected abstract Type getEventDetectionCtrlReqType();

  /** The type of the camera extension these points live under. */
  public abstract Type getDeviceExtType();

  /** The standard kind of event this point shows. */
  public abstract BVideoEventTypesEnum getEventTypeEnum();

  /**
   * The event happened: the parent point shows it at the event's time. A boolean point is true
   * while the event is off normal and false when normal, a numeric point 1 or 0, a string point
   * the event's description.
   */
  public void readOk(BDdfVideoEventStatus status)
  {
    BControlPoint point = getParentPoint();
    if (point == null) return;
    BVideoEvent event = status.getEvent();
    boolean active = event.getSourceState() != BSourceState.normal;
    BValue value;
    if (point instanceof BStringPoint) value = BString.make(event.getDescription());
    else if (point instanceof BNumericPoint) value = BInteger.make(active ? 1 : 0);
    else value = BBoolean.make(active);
    point.setOutValue(value, event.getTimestamp());
  }

  public static final Type TYPE = Sys.loadType(BDdfVideoEventProxyExt.class);
}
