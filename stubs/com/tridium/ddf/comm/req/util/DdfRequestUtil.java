// Stand-in for the host framework's DdfRequestUtil: only the members the driver calls.
package com.tridium.ddf.comm.req.util;

import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.comm.rsp.BIDdfResponse;

/** Helpers for sending requests. */
public final class DdfRequestUtil
{
  /** Longest wait for a request's outcome. */
  static final long MAX_WAIT = 120000L;

  /**
   * Communicates the request and waits until the communicator is done with it. Returns the
   * response, or null when the request failed or timed out; the request keeps the outcome.
   */
  public static BIDdfResponse communicateSync(BIDdfCommunicator communicator, BIDdfRequest request)
  {
    BDdfRequest req = (BDdfRequest)request;
    synchronized (request)
    {
      communicator.communicate(request);
      long deadline = System.currentTimeMillis() + MAX_WAIT;
      try
      {
        for (long left = MAX_WAIT; !req.isDone() && left > 0; left = deadline - System.currentTimeMillis())
          request.wait(left);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }
    return req.getResponse();
  }

  private DdfRequestUtil() {}
}
