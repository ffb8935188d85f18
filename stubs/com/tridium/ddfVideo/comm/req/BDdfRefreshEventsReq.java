// Stand-in for the host framework's BDdfRefreshEventsReq: only the members the driver calls.
package com.tridium.ddfVideo.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.rsp.BIDdfRefreshEventsRsp;

/** Recalls a camera's recorded events around a time. */
public abstract class BDdfRefreshEventsReq extends BDdfRequest
{
  public BDdfRetrieveEventsParam getRetrieveActionParam() { return param; }

  public abstract BIDdfRefreshEventsRsp processReceiveEvents(IDdfDataFrame frame) throws DdfResponseException;

  public BIDdfResponse processReceive(IDdfDataFrame frame) throws DdfResponseException
  {
    return processReceiveEvents(frame);
  }

  private BDdfRetrieveEventsParam param = new BDdfRetrieveEventsParam();
}
