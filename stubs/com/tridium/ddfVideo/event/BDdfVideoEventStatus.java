// Stand-in for the host framework's BDdfVideoEventStatus: only the members the driver calls.
package com.tridium.ddfVideo.event;

import com.tridium.videoDriver.event.BVideoEvent;

import javax.baja.sys.BObject;

/** What a read of an event point found: the event that happened. */
public class BDdfVideoEventStatus extends BObject
{
  public BDdfVideoEventStatus(BVideoEvent event) { this.event = event; }

  public BVideoEvent getEvent() { return event; }

  private final BVideoEvent event;
}
