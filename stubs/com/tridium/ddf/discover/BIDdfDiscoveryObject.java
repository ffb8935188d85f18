// Stand-in for the host framework's BIDdfDiscoveryObject: only the members the driver calls.
package com.tridium.ddf.discover;

/** Something a discovery found. */
public interface BIDdfDiscoveryObject
{
}
