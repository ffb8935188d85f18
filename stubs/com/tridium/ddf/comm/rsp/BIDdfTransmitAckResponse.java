// Stand-in for the host framework's BIDdfTransmitAckResponse: only the members the driver calls.
package com.tridium.ddf.comm.rsp;

/** A response that has bytes to send back before it takes the next frame. */
public interface BIDdfTransmitAckResponse extends BIDdfResponse
{
  /** The bytes to send, or null for none. */
  byte[] getBytes();
}
