// Stand-in for the host framework's BVideoEventRecall: only the members the driver calls.
package com.tridium.videoDriver.event;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Recalls the recorded events of the camera it sits on. */
public abstract class BVideoEventRecall extends BComponent
{
  /**
   * The recorded events around the given time, at most |numEvents| of them; the sign picks the
   * direction (above 0 later events, below 0 earlier ones), as the subclass's request reads it.
   */
  public abstract BVideoEvent[] recall(BAbsTime time, int numEvents) throws Exception;

  public static final Type TYPE = Sys.loadType(BVideoEventRecall.class);
}
