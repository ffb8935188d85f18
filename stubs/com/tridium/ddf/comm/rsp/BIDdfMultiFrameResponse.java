// Stand-in for the host framework's BIDdfMultiFrameResponse: only the members the driver calls.
package com.tridium.ddf.comm.rsp;

import com.tridium.ddf.comm.IDdfDataFrame;

/** A response that takes further frames until it is complete. */
public interface BIDdfMultiFrameResponse extends BIDdfResponse
{
  /** The response so far, or null when the frame is not for it. */
  BIDdfResponse processReceive(IDdfDataFrame frame) throws DdfResponseException;

  boolean isComplete();
}
