// Stand-in for the host framework's BIDdfDiscoverParams: only the members the driver calls.
package com.tridium.ddf.identify;

import javax.baja.sys.Type;

/** Steps of a discovery: first, next, last, and the request and leaf types it uses. */
public interface BIDdfDiscoverParams
{
  Type getDiscoverRequestType();
  Type getDiscoveryLeafType();
  BIDdfDiscoverParams getFirst();
  BIDdfDiscoverParams getLast();
  BIDdfDiscoverParams getNext();
  boolean isAfter(BIDdfDiscoverParams target);
}
