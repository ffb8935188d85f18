// Stand-in for the host framework's BDdfFocusCtrlReq: only the members the driver calls.
package com.tridium.ddfVideo.comm.req;

import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.videoDriver.enums.BVideoFocusEnum;

/** A camera's focus command. */
public abstract class BDdfFocusCtrlReq extends BDdfRequest
{
  public BVideoFocusEnum getFocusEnum() { return value; }
  public void setFocusEnum(BVideoFocusEnum value) { this.value = value; }

  private BVideoFocusEnum value;
}
