// Stand-in for the host framework's BDdfMoveToPresetReq: only the members the driver calls.
package com.tridium.ddfVideo.comm.req;

import com.tridium.ddf.comm.req.BDdfRequest;

import javax.baja.sys.BValue;

/** A camera's move to a preset; the position is the preset action's argument. */
public abstract class BDdfMoveToPresetReq extends BDdfRequest
{
  public BValue getPosition() { return position; }
  public void setPosition(BValue position) { this.position = position; }

  private BValue position;
}
