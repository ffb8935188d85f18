// Stand-in for the host framework's BDdfPointDiscoveryLeaf: only the members the driver calls.
package com.tridium.ddf.discover;

import com.tridium.ddf.identify.BDdfIdParams;

import javax.baja.sys.BComponent;

/** A point that can be added to a device, identified by its point id. */
public abstract class BDdfPointDiscoveryLeaf extends BComponent implements BIDdfDiscoveryLeaf
{
  public abstract BDdfIdParams getPointId();
}
