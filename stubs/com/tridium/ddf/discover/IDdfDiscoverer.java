// Stand-in for the host framework's IDdfDiscoverer: only the members the driver calls.
package com.tridium.ddf.discover;

/** What runs a discovery. */
public interface IDdfDiscoverer
{
}
