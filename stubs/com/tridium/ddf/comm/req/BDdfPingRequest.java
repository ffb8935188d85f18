// Stand-in for the host framework's BDdfPingRequest: only the members the driver calls.
package com.tridium.ddf.comm.req;

/** Base of ping requests. */
public abstract class BDdfPingRequest extends BDdfRequest implements BIDdfPingRequest
{
}
