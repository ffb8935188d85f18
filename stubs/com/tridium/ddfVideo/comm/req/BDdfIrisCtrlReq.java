// Stand-in for the host framework's BDdfIrisCtrlReq: only the members the driver calls.
package com.tridium.ddfVideo.comm.req;

import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.videoDriver.enums.BVideoIrisEnum;

/** A camera's iris command. */
public abstract class BDdfIrisCtrlReq extends BDdfRequest
{
  public BVideoIrisEnum getIrisEnum() { return value; }
  public void setIrisEnum(BVideoIrisEnum value) { this.value = value; }

  private BVideoIrisEnum value;
}
