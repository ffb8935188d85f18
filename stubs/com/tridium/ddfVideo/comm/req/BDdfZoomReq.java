// Stand-in for the host framework's BDdfZoomReq: only the members the driver calls.
package com.tridium.ddfVideo.comm.req;

import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.videoDriver.enums.BVideoZoomEnum;

/** A camera's zoom. */
public abstract class BDdfZoomReq extends BDdfRequest
{
  public BVideoZoomEnum getZoomAction() { return value; }
  public void setZoomAction(BVideoZoomEnum value) { this.value = value; }

  private BVideoZoomEnum value;
}
