/*
 * Parses the reply to a DVR ping into camera discovery leaves. The constructor reads the
 * methodresponse XML and requires the user check to pass. It then walks every engine and each
 * camera under it, making one leaf per camera, and parseDiscoveryObjects hands the collected
 * leaves to discovery.
 */
package com.tridium.milestone.comm.rsp;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfDiscoverResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddf.discover.BIDdfDiscoveryObject;
import com.tridium.milestone.comm.req.MilestoneReqUtil;
import com.tridium.milestone.discover.BMilestoneCameraDiscoveryLeaf;

import javax.baja.nre.util.Array;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * Milestone-specific response to a DVR ping DDF request.
 */
public class BMilestoneDvrPingRsp
  extends BDdfResponse
  implements BIDdfDiscoverResponse
{


  ////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BMilestoneDvrPingRsp.class);
  public Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BMilestoneDvrPingRsp()
  {
  }

  /**
   * Throws DdfResponseException when the frame is not a methodresponse, when userok is anything
   * but yes, or when the engines element is missing.
   */
  public BMilestoneDvrPingRsp(IDdfDataFrame ddfDataFrame)
    throws DdfResponseException
  {
    Array discoveryLeafArray = new Array(BMilestoneCameraDiscoveryLeaf.class);

    XElem methodResponseElem = MilestoneReqUtil.getMilestoneMethodResponseElem(ddfDataFrame);

    String userOk = MilestoneReqUtil.getText(methodResponseElem, "userok");

    if (!"yes".equals(userOk)) {
      throw new DdfResponseException("Milestone ImageServer denied the Username and/or Password.");
    }
    XElem enginesElem = MilestoneReqUtil.getElem(methodResponseElem, "engines");
    XElem engineElem;
    XElem camerasElem;
    XElem cameraElem;
    BMilestoneCameraDiscoveryLeaf leaf;
    for (int i = 0; i < enginesElem.elems("engine").length; i++) {
      engineElem = enginesElem.elems("engine")[i];
      // An engine without a cameras element, like one with an empty cameras element, adds no
      // leaves.
      camerasElem = engineElem.elem("cameras");
      if (camerasElem == null)
        continue;
      for (int j = 0; j < camerasElem.elems("camera").length; j++) {
        cameraElem = camerasElem.elems("camera")[j];
        String cameraId = cameraElem.get("cameraid");
        // No separate name is read, so the camera id also serves as the leaf description.
        String description = cameraId;

        leaf = new BMilestoneCameraDiscoveryLeaf();
        leaf.setCameraId(cameraId);
        leaf.setDescription(description);
        discoveryLeafArray.add(leaf);
      }
    }

    // trim returns an array sized to the added leaves; the cast holds because the Array was built
    // with the leaf class as its component type.
    this.leaves = (BMilestoneCameraDiscoveryLeaf[])discoveryLeafArray.trim();
  }


////////////////////////////////////////////////////////////////
// BIDdfDiscoverResponse interface
////////////////////////////////////////////////////////////////

  public BIDdfDiscoveryObject[] parseDiscoveryObjects(Context cx)
  {
    // Returns the stored array itself; with the no-arg constructor that is the empty default.
    return this.leaves;
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected BMilestoneCameraDiscoveryLeaf[] leaves = new BMilestoneCameraDiscoveryLeaf[0];
}
