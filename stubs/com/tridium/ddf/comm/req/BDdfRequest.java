// Stand-in for the host framework's BDdfRequest: only the members the driver calls.
package com.tridium.ddf.comm.req;

import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.identify.BDdfIdParams;

import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;

/**
 * Base of requests. Besides its bytes and its answer it keeps the outcome of its transaction:
 * the response, or the cause of the failure.
 */
public abstract class BDdfRequest extends BObject implements BIDdfRequest
{
  public int getRemainingRetryCount() { return remainingRetryCount; }
  public void setRemainingRetryCount(int count) { remainingRetryCount = count; }
  public BRelTime getResponseTimeout() { return responseTimeout; }
  public void setResponseTimeout(BRelTime timeout) { responseTimeout = timeout; }

  /** The id of the device the request is for. */
  public BDdfIdParams getDeviceId() { return deviceId; }
  public void setDeviceId(BDdfIdParams id) { deviceId = id; }

  /** The response of a transaction that succeeded, else null. */
  public BIDdfResponse getResponse() { return response; }
  /** Why the transaction failed, else null. */
  public String getFaultCause() { return faultCause; }
  public boolean isDone() { return done; }

  /** Called by the transaction manager when the transaction ends. */
  public void setOutcome(BIDdfResponse response, String faultCause)
  {
    this.response = response;
    this.faultCause = faultCause;
  }

  /** Called by the communicator when it is finished with the request. */
  public void setDone() { done = true; }

  private int remainingRetryCount = 0;
  private BRelTime responseTimeout = BRelTime.makeSeconds(5);
  private BDdfIdParams deviceId;
  private volatile BIDdfResponse response;
  private volatile String faultCause;
  private volatile boolean done;
}
