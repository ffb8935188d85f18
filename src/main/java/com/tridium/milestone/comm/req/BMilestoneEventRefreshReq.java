package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BIDdfMultiFrameResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfTransmitAckResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.req.BDdfRefreshEventsReq;
import com.tridium.ddfVideo.comm.rsp.BIDdfRefreshEventsRsp;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.milestone.comm.rsp.BMilestoneEventRefreshRsp;
import com.tridium.videoDriver.event.BVideoEvent;

import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneEventRefreshReq extends BDdfRefreshEventsReq implements 
  ImageServerApiTcpRtfReq, BIDdfMultiFrameResponse, BIDdfTransmitAckResponse
{

/**************************************************************
 * Multi-request/Frame Example.
 * First Request: the one-hour window ends at the time index (refresh back)
 *  or starts at it (refresh forward).
 * After each response:
 *  if 20 alarms already received or got all alarms in the VDB, return with the list of alarms.
 *  else the window moves one hour earlier/later and another request is sent.
 ***************************************************************/
/*-
class BMilestoneEventRefreshReq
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
  public static final Type TYPE = Sys.loadType(BMilestoneEventRefreshReq.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  protected BMilestoneCameraConnectReq cameraConnectReq;
  protected BIDdfResponse cameraConnectRsp;
  
  /**
   * The start of the time window of the last request
   */
  protected long earlierTime = -1L;
  
  /**
   * The end of the time window of the last request
   */
  protected long laterTime = -1L;

  protected long dbEarliestTime = -1L;
  
  public BMilestoneEventRefreshReq() {
  }
   
  @Override
  public BIDdfRefreshEventsRsp processReceiveEvents(IDdfDataFrame rspFrame) throws DdfResponseException {
    // At most 20 alarms are returned even if the last hour window added more; a list of 23 yields
    // the first 20.
    int numResp = (alarmsSoFar.size() > 20) ?
      20 : alarmsSoFar.size();
    BVideoEvent[] resp = new BVideoEvent[numResp];
    for (int i=0; i<numResp; i++) {
      resp[i] = (BVideoEvent)alarmsSoFar.get(i);
    }
    return new BMilestoneEventRefreshRsp(resp);
  }

  @Override
  public BIDdfResponse processReceive(IDdfDataFrame rspFrame) throws DdfResponseException {
    long earliestTime = BMilestoneEventRefreshRsp.getEarliestTime(rspFrame);
    long latestTime = BMilestoneEventRefreshRsp.getLatestTime(rspFrame);
    System.out.println("Earliest in db = "+BAbsTime.make(earliestTime));
    System.out.println("Latest in db = "+BAbsTime.make(latestTime));
    alarmsSoFar.addAll(BMilestoneEventRefreshRsp.getEventsFor(rspFrame));
    // Another hour is requested only while fewer than 20 alarms are held and the window has not
    // passed the database edge in the search direction: backward (negative count) stops once
    // earlierTime is before the earliest time, forward (positive) once laterTime is after the
    // latest. A zero count searches forward, as toByteArray does.
    if (   alarmsSoFar.size() < 20
        && (getRetrieveActionParam().getNumEvents() >= 0 || earlierTime >= earliestTime)
        && (getRetrieveActionParam().getNumEvents() < 0 || laterTime <= latestTime)) {
      // Returning this keeps the multi-frame exchange going, so toByteArray is called again for
      // the next window.
      return this;
    }
    else {
      return processReceiveEvents(rspFrame);
    }
  }
  
  @Override
  public void setCommunicator(BMilestoneCameraCommunicator cameraComm) {
    // The alarm list and the window are reset here, so a reused request does not carry alarms or
    // a window from an earlier refresh.
    alarmsSoFar = new Array(BVideoEvent.class);
    laterTime = -1L;
    communicator = cameraComm;
  }

  @Override
  public byte[] getBytes() {
    return toByteArray();
  }
  
  @Override
  public byte[] toByteArray(){
    // -1 marks the first request. Backward, the window is [index - 1h, index]; forward, [index,
    // index + 1h].
    if (laterTime == -1L) {
      if (getRetrieveActionParam().getNumEvents() < 0) {
        laterTime = getRetrieveActionParam().getTimeIndex().getMillis();
      }
      else {
        laterTime = getRetrieveActionParam().getTimeIndex().getMillis() + ONE_HOUR;
      }
    }
    else {
      // Later requests shift the window by exactly one hour, e.g. backward from index T: [T-1h,T],
      // then [T-2h,T-1h].
      if (getRetrieveActionParam().getNumEvents() < 0) {
        laterTime -= ONE_HOUR;
      }
      else {
        laterTime += ONE_HOUR;
      }
    }
    // Every window is exactly one hour wide, ending at laterTime.
    earlierTime = laterTime - ONE_HOUR;
    System.out.println("earlierTime = "+BAbsTime.make(earlierTime));
    System.out.println("laterTime   = "+BAbsTime.make(laterTime));
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>");
    sb.append(BMilestoneCameraCommunicator.getNextVideoRequestId());
    sb.append("</requestid>");
    sb.append("<methodname>alarms</methodname>");
    sb.append("<starttime>");
    sb.append(earlierTime);
    sb.append("</starttime>");
    sb.append("<stoptime>");
    sb.append(laterTime);
    sb.append("</stoptime>");
    sb.append("</methodcall>\r\n\r\n"); // followed by two line breaks
    return new String(sb).getBytes();
  }
  
  /**
   * Completion is decided in processReceive by returning another response rather than this
   * request, never by this flag.
   */
  public boolean isComplete() {
    return false;
  }
  
  /**
   * 3600000 ms.
   */
  public static final long ONE_HOUR = 1000L * 60L * 60L;
  protected BMilestoneCameraCommunicator communicator;
  // Where they are finally stored
  protected Array alarmsSoFar = new Array(BVideoEvent.class);
}
