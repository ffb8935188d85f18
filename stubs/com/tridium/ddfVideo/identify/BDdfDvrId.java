// Stand-in for the host framework's BDdfDvrId: only the members the driver calls.
package com.tridium.ddfVideo.identify;

/** The id of a DVR. */
public class BDdfDvrId extends BDdfVideoDeviceId
{
}
