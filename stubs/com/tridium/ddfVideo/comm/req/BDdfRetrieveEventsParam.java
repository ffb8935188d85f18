// Stand-in for the host framework's event recall argument: only the members the driver calls.
package com.tridium.ddfVideo.comm.req;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

/** A time and a count: N > 0 asks for events after the time, N < 0 for events before it. */
public class BDdfRetrieveEventsParam extends BStruct
{
  public static final Property timeIndex = newProperty(0, BAbsTime.make(0L), null);
  public static final Property numEvents = newProperty(0, 0, null);

  public BAbsTime getTimeIndex() { return (BAbsTime)get(timeIndex); }
  public void setTimeIndex(BAbsTime v) { set(timeIndex, v, null); }
  public int getNumEvents() { return getInt(numEvents); }
  public void setNumEvents(int v) { setInt(numEvents, v, null); }
}
