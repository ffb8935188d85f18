package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.req.BDdfMoveToPresetReq;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.util.EscUtil;

import java.nio.charset.StandardCharsets;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  * Milestone Move To PTZ Preset Req.
  *
  */
public class BMilestoneMoveToPresetReq extends BDdfMoveToPresetReq
{

  /*-
  class BMilestoneMoveToPresetReq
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
  public static final Type TYPE = Sys.loadType(BMilestoneMoveToPresetReq.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BMilestoneMoveToPresetReq() { }
  
  /**
   * Any reply counts as success; the frame is not inspected.
   */
  public BIDdfResponse processReceive(IDdfDataFrame rspFrame) throws DdfResponseException {
	return new BDdfResponse();
  }
  
  public byte[] toByteArray() {
    // The position must be a BDynamicEnum; any other type throws ClassCastException here.
    BDynamicEnum presetEnum = (BDynamicEnum)getPosition();
    // The tag holds the slot-escaped form of the preset name, so it is unescaped to get the name
    // the server knows.
    String unescapedTag = EscUtil.slot.unescape(presetEnum.getTag());
    // the preset name is element text, so XML markup characters are escaped
    String presetName = unescapedTag.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>");
    sb.append(BMilestoneCameraCommunicator.getNextVideoRequestId());
    sb.append("</requestid>");
    sb.append("<methodname>preset</methodname>");
    sb.append("<presetname>");
    sb.append(presetName);
    sb.append("</presetname>");
    sb.append("</methodcall>\r\n\r\n"); // followed by two line breaks
    return new String(sb).getBytes(StandardCharsets.UTF_8);
  }
}
