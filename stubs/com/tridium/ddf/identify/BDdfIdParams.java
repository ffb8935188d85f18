// Stand-in for the host framework's BDdfIdParams: only the members the driver calls.
package com.tridium.ddf.identify;

import javax.baja.sys.BStruct;
import javax.baja.sys.Type;

/** Parameters that identify a device or point, and the request type that pings it. */
public class BDdfIdParams extends BStruct
{
  public BDdfIdParams() {}

  /** The request type that pings what these parameters identify; none by default. */
  public Type getPingRequestType() { return null; }
}
