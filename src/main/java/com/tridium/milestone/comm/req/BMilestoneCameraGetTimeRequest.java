/*
 * Asks the image server for its current time and turns the time text of the reply into a
 * BMilestoneCameraGetTimeResponse. Because it is an ImageServerApiTcpRtfReq, the camera
 * communicator sends it out on the camera's own TCP connection.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.milestone.comm.rsp.BMilestoneCameraGetTimeResponse;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * Asks the image server for its current time on the camera's connection.
 */
public class BMilestoneCameraGetTimeRequest
  extends BDdfRequest
  implements ImageServerApiTcpRtfReq
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCameraGetTimeRequest.class);

  public BMilestoneCameraGetTimeRequest() {}

  public byte[] toByteArray()
  {
    // Each call takes a new id from the counter shared by all image server requests, so building
    // the bytes twice gives two different request ids. The blank line at the end marks the end of
    // the message.
    return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>"
      + BMilestoneCameraCommunicator.getNextVideoRequestId()
      + "</requestid><methodname>gettime</methodname></methodcall>\r\n\r\n").getBytes();
  }

  public BIDdfResponse processReceive(IDdfDataFrame frame)
    throws DdfResponseException
  {
    XElem root = MilestoneReqUtil.getMilestoneMethodResponseElem(frame);
    // A reply to some other method, which can arrive on the same connection, is not taken as the
    // reply to this request.
    if (!"gettime".equals(MilestoneReqUtil.getText(root, "methodname")))
      return null;
    String time = MilestoneReqUtil.getText(root, "time").trim();
    try
    {
      return new BMilestoneCameraGetTimeResponse(time);
    }
    catch (NumberFormatException e)
    {
      // A time text that the response cannot read as a number fails the request with the text in
      // the message, instead of letting the NumberFormatException escape.
      throw new DdfResponseException("Bad time in gettime reply: " + time, e);
    }
  }

  /** The time needs nothing of the communicator. */
  public void setCommunicator(BMilestoneCameraCommunicator communicator) {}
}
