// Stand-in for the host framework's BIDdfDiscoverResponse: only the members the driver calls.
package com.tridium.ddf.comm.rsp;

import com.tridium.ddf.discover.BIDdfDiscoveryObject;

import javax.baja.sys.Context;

/** A response listing what a discovery found. */
public interface BIDdfDiscoverResponse extends BIDdfResponse
{
  BIDdfDiscoveryObject[] parseDiscoveryObjects(Context cx);
}
