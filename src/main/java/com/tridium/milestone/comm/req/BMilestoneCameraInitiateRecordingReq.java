package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.milestone.identify.BMilestoneCameraId;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Starts or stops recording of one camera. It is sent alone on a connection of its own to the
 * upload events port, which gives no reply.
 */
public class BMilestoneCameraInitiateRecordingReq
  extends BDdfRequest
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCameraInitiateRecordingReq.class);

  public BMilestoneCameraInitiateRecordingReq() {}

  /** True to start recording, false to stop it. */
  public void setStartRecording(boolean startRecording) { this.startRecording = startRecording; }
  public boolean getStartRecording() { return startRecording; }

  /** The camera id from the device id. */
  public String getMilestoneCameraId() { return ((BMilestoneCameraId)getDeviceId()).getCameraId(); }

  public byte[] toByteArray()
  {
    // With start set and camera id "Front" this gives "StartRecording Front\r\n"; the default
    // false sends a stop.
    return ((startRecording ? "StartRecording " : "StopRecording ") + getMilestoneCameraId() + "\r\n").getBytes();
  }

  /** No reply comes on the upload events port. */
  public BIDdfResponse processReceive(IDdfDataFrame frame) throws DdfResponseException
  {
    // Null for every frame: this request never takes a reply.
    return null;
  }

  protected boolean startRecording;
}
