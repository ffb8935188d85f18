// Stand-in for the host framework's BIDdfPingRequest: only the members the driver calls.
package com.tridium.ddf.comm.req;

/** A request that checks that a device answers. */
public interface BIDdfPingRequest extends BIDdfRequest
{
}
