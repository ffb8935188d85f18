// Stand-in for the host framework's BIDdfDiscoveryIcon: only the members the driver calls.
package com.tridium.ddf.discover;

import javax.baja.gx.BImage;

/** A found item with its own icon. */
public interface BIDdfDiscoveryIcon
{
  BImage getDiscoveryIcon();
}
