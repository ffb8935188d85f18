// Stand-in for the host framework's BIDdfResponse: only the members the driver calls.
package com.tridium.ddf.comm.rsp;

/** What a request makes of the frame that answers it. */
public interface BIDdfResponse
{
}
