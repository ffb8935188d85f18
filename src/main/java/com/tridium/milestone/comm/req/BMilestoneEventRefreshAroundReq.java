/*
 * Builds a single Milestone "alarms" XML method call that asks for alarms centred on the retrieve
 * parameter's time index, and turns the reply into a BMilestoneEventRefreshAroundRsp. toByteArray
 * sends the event count without its sign and with a fixed one-year span. processReceiveEvents
 * passes the signed count on to the response.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.req.BDdfRefreshEventsReq;
import com.tridium.ddfVideo.comm.rsp.BIDdfRefreshEventsRsp;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.milestone.comm.rsp.BMilestoneEventRefreshAroundRsp;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Requests the alarms around the time index.
 *
 */
public class BMilestoneEventRefreshAroundReq extends BDdfRefreshEventsReq implements ImageServerApiTcpRtfReq
{

/*-
class BMilestoneEventRefreshAroundReq
{
properties
{
}
actions
{
}
topics
{
}
fields
{
}
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneEventRefreshAroundReq.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BMilestoneEventRefreshAroundReq() {
  }

  @Override
  public BIDdfRefreshEventsRsp processReceiveEvents(IDdfDataFrame rspFrame) throws DdfResponseException {
    // The count is passed with its sign, unlike the unsigned value written into the request.
    return new BMilestoneEventRefreshAroundRsp(rspFrame, getRetrieveActionParam().getNumEvents());
  }

  @Override
  public void setCommunicator(BMilestoneCameraCommunicator mcc) {
    this.communicator = mcc;
  }

  @Override
  public byte[] toByteArray() {
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>");
    sb.append(BMilestoneCameraCommunicator.getNextVideoRequestId());
    sb.append("</requestid>");
    sb.append("<methodname>alarms</methodname>");
    sb.append("<centertime>");
    sb.append(getRetrieveActionParam().getTimeIndex().getMillis());
    sb.append("</centertime>");
    sb.append("<numalarms>");
    // The sign is dropped, so -20 and 20 both ask for 20 alarms.
    sb.append(Math.abs(getRetrieveActionParam().getNumEvents()));
    sb.append("</numalarms>");
    sb.append("<timespan>"); // 1 year
    // 365 × 24 × 60 × 60 × 1000 = 31,536,000,000 ms. The long literals keep the product from
    // overflowing int.
    sb.append(365L * 24L * 60L * 60L * 1000L);
    sb.append("</timespan>");
    // Two CRLF pairs end the message.
    sb.append("</methodcall>\r\n\r\n"); // followed by two line breaks
    return new String(sb).getBytes();
  }

  /**
   * Holds the communicator handed to setCommunicator.
   */
  protected BMilestoneCameraCommunicator communicator;
}
