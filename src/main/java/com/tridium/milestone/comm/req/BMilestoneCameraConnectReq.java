package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * Connects a TCP connection of the image server to one camera. The reply tells whether the
 * camera has PTZ and lists its presets in preset number order.
 */
public class BMilestoneCameraConnectReq
  extends BDdfRequest
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCameraConnectReq.class);

  public BMilestoneCameraConnectReq() {}

  public BMilestoneCameraConnectReq(String userName, String password, String cameraDatabaseId)
  {
    this.userName = userName;
    this.password = password;
    this.cameraDatabaseId = cameraDatabaseId;
  }

  public byte[] toByteArray()
  {
    return MilestoneReqUtil.getCameraConnectXml(userName, password, cameraDatabaseId, true).getBytes();
  }

  /**
   * A refused connect fails with the server's error reason.
   */
  public BIDdfResponse processReceive(IDdfDataFrame frame)
    throws DdfResponseException
  {
    XElem root = MilestoneReqUtil.getMilestoneMethodResponseElem(frame);
    // A reply to another method answers null, so this request does not take that frame.
    if (!"connect".equals(MilestoneReqUtil.getText(root, "methodname")))
      return null;
    // Checked before the PTZ part, so a refused connect throws and leaves hasPtz and the presets
    // untouched.
    checkConnected(root);

    XElem ptz = root.elem("ptz");
    // The ptz element alone means PTZ; a ptz element without presets gives an empty array.
    hasPtz = (ptz != null);
    if (hasPtz)
    {
      XElem[] presetElems = ptz.elems("preset");
      // Without PTZ the presets stay the empty array of the field.
      presets = new String[presetElems.length];
      for (int i = 0; i < presetElems.length; i++)
        presets[i] = MilestoneReqUtil.getText(presetElems[i]);
    }
    return new BDdfResponse();
  }

  /** A connect reply that does not say connected fails with the server's error reason. */
  public static void checkConnected(XElem reply)
    throws DdfResponseException
  {
    // A missing reply fails instead of being read as refused.
    if (reply == null)
      throw new DdfResponseException("No reply to the camera connect");
    // Anything but exactly "yes" fails, for example "Yes" or no connected element.
    if (!"yes".equals(MilestoneReqUtil.getText(reply, "connected")))
      throw new DdfResponseException("Camera connect refused: " + MilestoneReqUtil.getText(reply, "errorreason"));
  }

  /** True when the connected camera has PTZ. */
  public boolean hasPtz() { return hasPtz; }

  /** The preset names in preset number order; empty without PTZ. */
  public String[] getPresets() { return presets; }

  protected String userName;
  protected String password;
  protected String cameraDatabaseId;
  protected boolean hasPtz;
  /**
   * Never null, so callers can loop over it without a check.
   */
  protected String[] presets = new String[0];
}
