// Stand-in for the host framework's BDdfResponse: only the members the driver calls.
package com.tridium.ddf.comm.rsp;

import javax.baja.sys.BObject;

/** A plain successful response. */
public class BDdfResponse extends BObject implements BIDdfResponse
{
  public BDdfResponse() {}
}
