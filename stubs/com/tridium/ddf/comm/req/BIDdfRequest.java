// Stand-in for the host framework's BIDdfRequest: only the members the driver calls.
package com.tridium.ddf.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;

import javax.baja.sys.BRelTime;

/** A request: its bytes, how it reads its answer, and how long and how often to try. */
public interface BIDdfRequest
{
  byte[] toByteArray();

  /** The response, or null when the frame does not answer this request. */
  BIDdfResponse processReceive(IDdfDataFrame frame) throws DdfResponseException;

  int getRemainingRetryCount();
  void setRemainingRetryCount(int count);
  BRelTime getResponseTimeout();
  void setResponseTimeout(BRelTime timeout);
}
