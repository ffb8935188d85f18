// Stand-in for the host framework's BDdfPanTiltReq: only the members the driver calls.
package com.tridium.ddfVideo.comm.req;

import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;

/** A camera's pan/tilt move. */
public abstract class BDdfPanTiltReq extends BDdfRequest
{
  public BVideoPanTiltEnum getPanTiltAction() { return value; }
  public void setPanTiltAction(BVideoPanTiltEnum value) { this.value = value; }

  private BVideoPanTiltEnum value;
}
