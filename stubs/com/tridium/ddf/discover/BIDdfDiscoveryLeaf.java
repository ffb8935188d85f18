// Stand-in for the host framework's BIDdfDiscoveryLeaf: only the members the driver calls.
package com.tridium.ddf.discover;

import javax.baja.registry.TypeInfo;

/** A found item that can be added to the station. */
public interface BIDdfDiscoveryLeaf extends BIDdfDiscoveryObject
{
  String getDiscoveryName();
  TypeInfo[] getValidDatabaseTypes();
}
