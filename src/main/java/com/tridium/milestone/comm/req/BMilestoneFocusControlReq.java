/*
 * Converts the focus action inherited from BDdfFocusCtrlReq into a Milestone PTZ command word and
 * sends it inside a "ptzcommand" XML method call with a one-entry command list. The reply is not
 * inspected: processReceive answers every frame with an empty BDdfResponse.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.req.BDdfFocusCtrlReq;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.videoDriver.enums.BVideoFocusEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  * Milestone Focus Control.
  *
  */
public class BMilestoneFocusControlReq extends BDdfFocusCtrlReq
{

  /*-
  class BMilestoneFocusControlReq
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
  public static final Type TYPE = Sys.loadType(BMilestoneFocusControlReq.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BMilestoneFocusControlReq() { }
  
  /**
   * Frame contents are ignored, so any reply counts as success.
   */
  public BIDdfResponse processReceive(IDdfDataFrame rspFrame) throws DdfResponseException {
	return new BDdfResponse();
  }
  
  // Maps the focus action to a Milestone PTZ command.
  public String getMilestoneFocusCommand() {
    // Speed is not carried over: fast, medium and slow in one direction give the same word.
    BVideoFocusEnum cmdEnum = getFocusEnum();
    // none sends a stop command rather than being rejected.
    if (cmdEnum == BVideoFocusEnum.none) {
      return "focusstop";
    }
    // reset hands focus back to automatic.
    if (cmdEnum == BVideoFocusEnum.reset) {
      return "focusauto";
    }
    if (cmdEnum == BVideoFocusEnum.focusInFast) {
      return "focusnear";
    }
    if (cmdEnum == BVideoFocusEnum.focusInMedium) {
      return "focusnear";
    }
    if (cmdEnum == BVideoFocusEnum.focusInSlow) {
      return "focusnear";
    }
    if (cmdEnum == BVideoFocusEnum.focusOutFast) {
      return "focusfar";
    }
    if (cmdEnum == BVideoFocusEnum.focusOutMedium) {
      return "focusfar";
    }
    if (cmdEnum == BVideoFocusEnum.focusOutSlow) {
      return "focusfar";
    }
    // Any other value, null included, throws. toByteArray then fails after a request id has
    // already been taken.
    throw new IllegalStateException("Unrecognized focusEnum: "+cmdEnum+". Please have my program fixed.");
  }
    
  public byte[] toByteArray() {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>");
	    // Draws the next id from the communicator's shared sequence.
	    sb.append(BMilestoneCameraCommunicator.getNextVideoRequestId());
	    sb.append("</requestid>");
	    sb.append("<methodname>ptzcommand</methodname>");
	    sb.append("<commandlist>");
	    sb.append("<command>");
	    sb.append(getMilestoneFocusCommand());
	    sb.append("</command>");
	    sb.append("</commandlist>");
	    // Two CRLF pairs end the message.
	    sb.append("</methodcall>\r\n\r\n");
	    // getBytes() without an argument uses the platform default charset.
	    return new String(sb).getBytes();
  }
    
}
