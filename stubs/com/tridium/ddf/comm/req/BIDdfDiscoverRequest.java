// Stand-in for the host framework's BIDdfDiscoverRequest: only the members the driver calls.
package com.tridium.ddf.comm.req;

import com.tridium.ddf.discover.IDdfDiscoverer;
import com.tridium.ddf.identify.BDdfIdParams;

/** A request made for one step of a discovery. */
public interface BIDdfDiscoverRequest extends BIDdfRequest
{
  BDdfIdParams getDiscoverParameters();
  void setDiscoverParameters(BDdfIdParams params);
  IDdfDiscoverer getDiscoverer();
  void setDiscoverer(IDdfDiscoverer discoverer);
}
