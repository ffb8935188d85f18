// Stand-in for the host framework's BIDdfRefreshEventsRsp: only the members the driver calls.
package com.tridium.ddfVideo.comm.rsp;

import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.videoDriver.event.BVideoEvent;

/** The answer to an event recall. */
public interface BIDdfRefreshEventsRsp extends BIDdfResponse
{
  BVideoEvent[] getVideoEvents();
}
