/*
 * Sends continuous pan/tilt moves to a Milestone server. The inherited pan/tilt action is reduced
 * to one of eight direction words and placed in a "ptz" XML method call, unlike the "ptzcommand"
 * envelope with a command list used for focus and iris. processReceive checks the reply through
 * MilestoneReqUtil and reports any failure as a DdfResponseException. setCommunicator comes from
 * ImageServerApiTcpRtfReq, but this request keeps no communicator.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.req.BDdfPanTiltReq;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  * Milestone PTZ Control.
  *
  */
public class BMilestonePanTiltReq extends BDdfPanTiltReq implements ImageServerApiTcpRtfReq
{

  /*-
  class BMilestonePanTiltReq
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
  public static final Type TYPE = Sys.loadType(BMilestonePanTiltReq.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BMilestonePanTiltReq() { }
  
  /**
   * Unlike the focus and iris requests, the reply is checked rather than accepted unread.
   */
  public BIDdfResponse processReceive(IDdfDataFrame rspFrame) throws DdfResponseException {
    try{
        // The returned element is discarded, so only whether the call throws decides success.
        MilestoneReqUtil.getMilestoneMethodResponseElem(rspFrame);
        return new BDdfResponse();
    }
    catch (Exception e) {
        // Every exception, runtime ones included, is wrapped so the caller sees one
        // response-failure type.
        throw new DdfResponseException(e);
    }
  }
  
  public byte[] toByteArray() {
      StringBuffer sb = new StringBuffer();
      sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>");
      sb.append(BMilestoneCameraCommunicator.getNextVideoRequestId());
      sb.append("</requestid>");
      sb.append("<methodname>ptz</methodname>");
      sb.append("<ptzcommand>");
      // An unsupported action throws here, after a request id has already been drawn.
      sb.append(getMilestonePtzCommand());
      sb.append("</ptzcommand>");
      // Two CRLF pairs end the message.
      sb.append("</methodcall>\r\n\r\n"); // followed by two line breaks
      // getBytes() without an argument uses the platform default charset.
      return new String(sb).getBytes();
  }
  
  /**
   * Nothing from the communicator is needed, because building and parsing rely only on static
   * helpers.
   */
  @Override
  public void setCommunicator(BMilestoneCameraCommunicator cameraComm) {
    // nothing todo
  }

  /**
   * 24 values map to 8 words. Each of the eight directions comes in fast, medium and slow, and the
   * speed is dropped: for example, panLeftTiltUpSlow and panLeftTiltUpFast both give "upleft".
   */
  private String getMilestonePtzCommand() {
      BVideoPanTiltEnum cmdEnum = getPanTiltAction();
      // Diagonal words name the tilt first, so pan left with tilt down becomes "downleft".
      if (cmdEnum == BVideoPanTiltEnum.panLeftTiltDownFast)    { return "downleft";  }
      if (cmdEnum == BVideoPanTiltEnum.panLeftTiltDownMedium) { return "downleft";  }
      if (cmdEnum == BVideoPanTiltEnum.panLeftTiltDownSlow)   { return "downleft";  }
      if (cmdEnum == BVideoPanTiltEnum.tiltDownFast)           { return "down";       }
      if (cmdEnum == BVideoPanTiltEnum.tiltDownMedium)        { return "down";       }
      if (cmdEnum == BVideoPanTiltEnum.tiltDownSlow)          { return "down";       }
      if (cmdEnum == BVideoPanTiltEnum.panRightTiltDownFast)   { return "downright"; }
      if (cmdEnum == BVideoPanTiltEnum.panRightTiltDownMedium) { return "downright"; }
      if (cmdEnum == BVideoPanTiltEnum.panRightTiltDownSlow)   { return "downright"; }
      if (cmdEnum == BVideoPanTiltEnum.panLeftFast)              { return "left";       }
      if (cmdEnum == BVideoPanTiltEnum.panLeftMedium)           { return "left";       }
      if (cmdEnum == BVideoPanTiltEnum.panLeftSlow)             { return "left";       }
      if (cmdEnum == BVideoPanTiltEnum.panRightFast)             { return "right";      }
      if (cmdEnum == BVideoPanTiltEnum.panRightMedium)          { return "right";      }
      if (cmdEnum == BVideoPanTiltEnum.panRightSlow)            { return "right";      }
      if (cmdEnum == BVideoPanTiltEnum.panLeftTiltUpFast)      { return "upleft";    }
      if (cmdEnum == BVideoPanTiltEnum.panLeftTiltUpMedium)    { return "upleft";    }
      if (cmdEnum == BVideoPanTiltEnum.panLeftTiltUpSlow)      { return "upleft";    }
      if (cmdEnum == BVideoPanTiltEnum.tiltUpFast)              { return "up";         }
      if (cmdEnum == BVideoPanTiltEnum.tiltUpMedium)           { return "up";         }
      if (cmdEnum == BVideoPanTiltEnum.tiltUpSlow)             { return "up";         }
      if (cmdEnum == BVideoPanTiltEnum.panRightTiltUpFast)     { return "upright";   }
      if (cmdEnum == BVideoPanTiltEnum.panRightTiltUpMedium)   { return "upright";   }
      if (cmdEnum == BVideoPanTiltEnum.panRightTiltUpSlow)     { return "upright";   }
      // Any value outside the 24 listed, null included, throws IllegalStateException out of
      // toByteArray.
      throw new IllegalStateException("Unsupported panTiltEnum: "+cmdEnum+". Please have my program fixed.");
  }
  
}
