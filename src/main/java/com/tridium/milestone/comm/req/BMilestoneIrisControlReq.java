/*
 * Turns the iris action inherited from BDdfIrisCtrlReq into a Milestone PTZ command word and wraps
 * it in a "ptzcommand" XML method call with a single command. processReceive ignores the reply
 * frame and returns an empty BDdfResponse.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.req.BDdfIrisCtrlReq;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.videoDriver.enums.BVideoIrisEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  * Milestone Iris Control.
  *
  */
public class BMilestoneIrisControlReq extends BDdfIrisCtrlReq
{

  /*-
  class BMilestoneIrisControlReq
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
  public static final Type TYPE = Sys.loadType(BMilestoneIrisControlReq.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BMilestoneIrisControlReq() { }
  
  /**
   * Any reply frame is accepted without parsing.
   */
  public BIDdfResponse processReceive(IDdfDataFrame rspFrame) throws DdfResponseException {
	return new BDdfResponse();
  }
  
  // Maps the iris action to a Milestone PTZ command.
  public String getMilestoneIrisCommand() {
    // All three speeds of a direction map to one word, so only the direction reaches the server.
    BVideoIrisEnum cmdEnum = getIrisEnum();
    // none and reset both send irisreset, so a none action still sends a command.
    if (cmdEnum == BVideoIrisEnum.none) {
      return "irisreset";
    }
    if (cmdEnum == BVideoIrisEnum.reset) {
      return "irisreset";
    }
    // brighten maps to irisdown and dim maps to irisup.
    if (cmdEnum == BVideoIrisEnum.brightenFast) {
      return "irisdown";
    }
    if (cmdEnum == BVideoIrisEnum.brightenMedium) {
      return "irisdown";
    }
    if (cmdEnum == BVideoIrisEnum.brightenSlow) {
      return "irisdown";
    }
    if (cmdEnum == BVideoIrisEnum.dimFast) {
      return "irisup";
    }
    if (cmdEnum == BVideoIrisEnum.dimMedium) {
      return "irisup";
    }
    if (cmdEnum == BVideoIrisEnum.dimSlow) {
      return "irisup";
    }
    // Other values, null included, throw after a request id has already been drawn, so no bytes
    // are produced.
    throw new IllegalStateException("Unrecognized irisEnum: "+cmdEnum+". Please have my program fixed.");
  }
    
  public byte[] toByteArray() {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>");
	    sb.append(BMilestoneCameraCommunicator.getNextVideoRequestId());
	    sb.append("</requestid>");
	    sb.append("<methodname>ptzcommand</methodname>");
	    sb.append("<commandlist>");
	    sb.append("<command>");
	    // The single command goes inside commandlist, the same envelope the focus request uses.
	    sb.append(getMilestoneIrisCommand());
	    sb.append("</command>");
	    sb.append("</commandlist>");
	    // Two CRLF pairs end the message.
	    sb.append("</methodcall>\r\n\r\n");
	    // getBytes() without an argument uses the platform default charset.
	    return new String(sb).getBytes();
  }
    
}
