// Stand-in for the host framework's BIVideoDvr: only the members the driver calls.
package com.tridium.videoDriver.dvr;

/** Marks a video recorder that holds cameras. */
public interface BIVideoDvr
{
}
