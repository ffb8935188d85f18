/*
 * Builds an XML setpreset method call that stores a camera preset, taking the preset number and
 * name from the dynamic enum held as the request's position. The reply is not inspected:
 * processReceive returns an empty response for any frame.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.req.BDdfStorePresetReq;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.util.EscUtil;

import java.nio.charset.StandardCharsets;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneStorePresetReq
  extends BDdfStorePresetReq
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BMilestoneStorePresetReq.class );

  /**
   * No check is made on the frame, so a reply of any content counts as a completed store.
   */
  public BIDdfResponse processReceive( IDdfDataFrame frame ) 
    throws DdfResponseException
  {
    return new BDdfResponse();
  }

  public byte[] toByteArray()
  {

//BDynamicEnum has fields of tag and ordinal.
    BDynamicEnum dEnum = (BDynamicEnum) this.getPosition();
    String tag = dEnum.getTag();
    // The enum tag is held in slot-escaped form, so it is unescaped to get the name the user sees.
    String presetName = EscUtil.slot.unescape(tag);
    // The enum ordinal is sent as the preset number; for example, ordinal 3 becomes
    // <presetnumber>3</presetnumber>.
    int presetNumber = dEnum.getOrdinal();

    //escape XML markup characters in the preset name
    presetName = presetName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");

    // The name inserted here has had & replaced before < and >, which keeps the new entities from
    // being escaped again; for example, A&B<1> becomes A&amp;B&lt;1&gt;.
    String strCmd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
      +"<methodcall>"
      +"<requestid>"
      +BMilestoneCameraCommunicator.getNextVideoRequestId()
      +"</requestid>"
      +"<methodname>setpreset</methodname>"
      +"<presetnumber>"
      +presetNumber
      +"</presetnumber>"
      +"<presetname>"
      +presetName
      +"</presetname>"
      +"</methodcall>\r\n\r\n";
    // Encoding as UTF-8 matches the encoding declared in the XML header, so non-ASCII preset names
    // arrive intact.
    return strCmd.getBytes(StandardCharsets.UTF_8);
  }
}
