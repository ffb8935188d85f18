// Stand-in for the host framework's BDdfAutoDiscoveryPreferences: only the members the driver calls.
package com.tridium.ddf.discover.auto;

import com.tridium.ddf.discover.BDdfDiscoveryPreferences;
import com.tridium.ddf.identify.BDdfIdParams;

/** Preferences of a discovery that steps from the min parameters to the max ones. */
public abstract class BDdfAutoDiscoveryPreferences extends BDdfDiscoveryPreferences
{
  public BDdfIdParams getMin() { return (BDdfIdParams)get("min"); }
  public BDdfIdParams getMax() { return (BDdfIdParams)get("max"); }
}
