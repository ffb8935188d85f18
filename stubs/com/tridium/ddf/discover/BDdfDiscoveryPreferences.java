// Stand-in for the host framework's BDdfDiscoveryPreferences: only the members the driver calls.
package com.tridium.ddf.discover;

import javax.baja.sys.BStruct;
import javax.baja.sys.Type;

/** How a discovery runs and what it finds. */
public abstract class BDdfDiscoveryPreferences extends BStruct
{
  public abstract Type getDiscoveryLeafType();
}
