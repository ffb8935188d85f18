/*
 * Identifies a Milestone camera within the ddfVideo framework. It adds a cameraId string to the
 * base video device id and names the ping request type the framework uses to check the camera.
 */
package com.tridium.milestone.identify;

import com.tridium.ddfVideo.identify.BDdfVideoDeviceId;
import com.tridium.milestone.comm.req.BMilestoneCameraPingReq;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneCameraId
  extends BDdfVideoDeviceId
{

  public static final Property cameraId = newProperty(1, "", BMilestoneCameraId.MGR_INCLUDE);

  public BMilestoneCameraId() { }

  /**
   * Get the cameraId.
   */
  public String getCameraId() { return getString(cameraId); }

  /**
   * Set the cameraId.
   */
  public void setCameraId(String v) { setString(cameraId, v, null); }

  //  Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCameraId.class);

  /**
   * Camera ids ping with BMilestoneCameraPingReq, not the DVR-level BMilestonePingReq.
   */
  public Type getPingRequestType() { return BMilestoneCameraPingReq.TYPE; }
  
  }
