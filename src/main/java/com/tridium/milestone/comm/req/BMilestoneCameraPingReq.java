/*
 * Pings a camera by fetching the DVR's system info over HTTP and searching every engine's camera
 * list for the element whose cameraid matches the camera's id. On a match, the database id and
 * guid are stored on the camera and the ping succeeds. A denied login or a camera that is not
 * found fails the ping with a reason. Both setCommunicator and setCamera must be called before the
 * request is sent, because toByteArray and processReceive use the two fields without checking
 * them.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.req.BDdfPingRequest;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.milestone.BMilestoneCamera;
import com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator;
import com.tridium.milestone.identify.BMilestoneCameraId;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * Pings a camera through the DVR's system info: the camera is found there by its camera id, and
 * its database id and guid are stored on the camera.
 */
public class BMilestoneCameraPingReq
  extends BDdfPingRequest
  implements ImageServerApiHttpReq
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCameraPingReq.class);

  public BMilestoneCameraPingReq() {}

  public byte[] toByteArray()
  {
    String uri = "http://" + communicator.getUrlAddress()
      + ":" + communicator.getPort() + "/systeminfo.xml";
    return uri.getBytes();
  }

  public BIDdfResponse processReceive(IDdfDataFrame frame)
    throws DdfResponseException
  {
    XElem methodResponseElem = MilestoneReqUtil.getMilestoneMethodResponseElem(frame);
    // The login is checked before the search, so bad credentials are reported as a denial and not
    // as a missing camera.
    if (!"yes".equals(MilestoneReqUtil.getText(methodResponseElem, "userok")))
      throw new DdfResponseException("Milestone ImageServer denied the Username and/or Password.");

    String cameraId = ((BMilestoneCameraId)camera.getDeviceId()).getCameraId();
    XElem[] engines = MilestoneReqUtil.getElem(methodResponseElem, "engines").elems("engine");
    for (int i = 0; i < engines.length; i++)
    {
      XElem camerasElem = engines[i].elem("cameras");
      // An engine with no cameras element is skipped, and the search goes on with the next engine.
      if (camerasElem == null)
        continue;
      XElem[] cameras = camerasElem.elems("camera");
      for (int j = 0; j < cameras.length; j++)
      {
        // With a null default, a camera element that has no cameraid attribute never matches. A
        // matched element without databaseid or guid stores an empty string.
        if (cameraId.equals(cameras[j].get("cameraid", null)))
        {
          camera.setMilestoneDatabaseId(cameras[j].get("databaseid", ""));
          camera.setMilestoneGuid(cameras[j].get("guid", ""));
          return new BDdfResponse();
        }
      }
    }
    // This is reached only after every camera of every engine has been compared.
    throw new DdfResponseException("Camera id '" + cameraId + "' is not on the image server.");
  }

  public void setCommunicator(BMilestoneDvrHttpCommunicator communicator)
  {
    this.communicator = communicator;
  }

  /** The camera this ping is for; it gets the ids found. */
  public void setCamera(BMilestoneCamera camera)
  {
    this.camera = camera;
  }

  protected BMilestoneDvrHttpCommunicator communicator;
  protected BMilestoneCamera camera;
}
