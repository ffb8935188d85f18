// Stand-in for the host framework's BVideoEvent: only the members the driver calls.
package com.tridium.videoDriver.event;

import com.tridium.videoDriver.enums.BVideoEventTypesEnum;

import javax.baja.alarm.BSourceState;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Something a camera or its server reported: what, when, and whether it is off normal. */
public class BVideoEvent extends BStruct
{
  public static final Property eventType = newProperty(0, BVideoEventTypesEnum.customEvent);
  /** Off normal while the event is going on (an alarm, motion started), normal when it is over. */
  public static final Property sourceState = newProperty(0, BSourceState.normal);
  public static final Property description = newProperty(0, "", null);
  public static final Property timestamp = newProperty(0, BAbsTime.make(0L));
  /** Whatever else the source tells about the event. */
  public static final Property metaData = newProperty(0, BFacets.NULL);

  /** An off-normal event happening now. */
  public static BVideoEvent makeOffNormalEvent()
  {
    BVideoEvent event = new BVideoEvent();
    event.setSourceState(BSourceState.offnormal);
    event.setTimestamp(BAbsTime.make());
    return event;
  }

  /** A motion-started event (off normal) happening now. */
  public static BVideoEvent makeMotionStarted()
  {
    BVideoEvent event = makeOffNormalEvent();
    event.setEventType(BVideoEventTypesEnum.motionStarted);
    return event;
  }

  public void setEventType(BVideoEventTypesEnum v) { set(eventType, v, null); }

  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }

  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  public BFacets getMetaData() { return (BFacets)get(metaData); }
  public void setMetaData(BFacets v) { set(metaData, v, null); }

  public static final Type TYPE = Sys.loadType(BVideoEvent.class);
}
