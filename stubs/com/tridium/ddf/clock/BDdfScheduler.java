// Stand-in for the host framework's BDdfScheduler: only the members the driver calls.
package com.tridium.ddf.clock;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;

/** Schedules actions of driver components. */
public final class BDdfScheduler
{
  public static final BDdfScheduler INSTANCE = new BDdfScheduler();

  public Clock.Ticket schedule(BComponent component, BRelTime delay, Action action, BValue arg)
  {
    return Clock.schedule(component, delay, action, arg);
  }

  private BDdfScheduler() {}
}
