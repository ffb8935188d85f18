package com.tridium.milestone;

import com.tridium.ddf.identify.BDdfIdParams;
import com.tridium.ddfVideo.camera.BDdfCameraDeviceExt;
import com.tridium.ddfVideo.dvr.BDdfVideoDvr;
import com.tridium.milestone.comm.BMilestoneDvrCommunicator;
import com.tridium.milestone.identify.BMilestoneDvrId;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Milestone DVR device holding Milestone cameras.
 */
public class BMilestoneDvr extends BDdfVideoDvr 
{
  
  public BValue getCommunicator() { return get(communicator); }
  public void setCommunicator(BValue v) { set(communicator, v, null); }

  public BDdfIdParams getDeviceId() { return (BDdfIdParams)get(deviceId); }
  public void setDeviceId(BDdfIdParams v) { set(deviceId, v, null); }

  /** Database of cameras. */
  public BDdfCameraDeviceExt getCameras() { return (BDdfCameraDeviceExt)get(cameras); }
  /** Database of cameras. */
  public void setCameras(BDdfCameraDeviceExt v) { set(cameras, v, null); }
  
  public Type getType() { return TYPE; }

  public void stopped() throws Exception 
  {
    try {
      // getChildren returns only the children of that class, the cameras.
      BMilestoneCamera[] cameras = getCameras().getChildren(BMilestoneCamera.class);
      if (cameras != null) {
        for (int i=0; i<cameras.length; ++i) {
          // Cameras stop first, so their connections end before the DVR's own communicators.
          cameras[i].stopped();
        }
      }
      // The order is the TCP communicator, then the DVR communicator, then super. Any exception
      // skips the remaining steps and is only printed.
      getMilestoneDvrCommunicator().getTcpCommunicator().ipCommunicatorStopped();
      getMilestoneDvrCommunicator().stopCommunicating();
      super.stopped();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /** Access the DvrCommunicator as a BMilestoneDvrCommunicator. */
  public BMilestoneDvrCommunicator getMilestoneDvrCommunicator()
  {
    // The cast holds only while the communicator slot keeps a BMilestoneDvrCommunicator, which is
    // its default.
    return (BMilestoneDvrCommunicator)getCommunicator();
  }
  
  /** Get our network as a Milestone Network. */
  public BMilestoneNetwork getMilestoneNetwork()
  {
    // The cast assumes the DVR sits under a BMilestoneNetwork, the type that getNetworkType names.
    return (BMilestoneNetwork)getNetwork();
  }
  
  /** Return null, as multistream is not supported. */
  protected Type getMultistreamVideoStreamRequestType() { return null; }
  
  /** Return false. */
  public boolean supportsMultistream() { return false; }
  
  /** The type of the camera you create locally. */
  public Type getVideoCameraType() { return BMilestoneCamera.TYPE; }
  
  ////////////////////////////////////////////////////////////////////////////
  // Video Streaming
  ////////////////////////////////////////////////////////////////////////////
  
  public void initPlaybackParams(BPlaybackParams playbackParams, IVideoSession streamer) {}
  /** No video decoder at the DVR level. */
  public IVideoDecoder makeVideoDecoder(BPlaybackParams playbackParams) { return null; }

  ////////////////////////////////////////////////////////////////////////////
  // Network Types
  ////////////////////////////////////////////////////////////////////////////
  
  /** The type of a valid network for this dvr. */
  public Type getNetworkType() { return BMilestoneNetwork.TYPE; }
  
//////////////////////////////////////////////////////////////////
// Property "communicator"
//////////////////////////////////////////////////////////////////

  /**
   * Slot:communicator
   * @see com.tridium.milestone.BMilestoneDvr#getCommunicator
   * @see com.tridium.milestone.BMilestoneDvr#setCommunicator
   */
  public static final Property communicator = newProperty(0, new BMilestoneDvrCommunicator(), MGR_INCLUDE);

  //////////////////////////////////////////////////////////////////
  // Property "deviceId"
  //////////////////////////////////////////////////////////////////
  
  /**
  * @see com.tridium.milestone.BMilestoneDvr#getDeviceId
  * @see com.tridium.milestone.BMilestoneDvr#setDeviceId
  */
  public static final Property deviceId = newProperty(0, new BMilestoneDvrId(), MGR_INCLUDE);

  //////////////////////////////////////////////////////////////////
  // Property "cameras"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Database of cameras.
   * @see com.tridium.milestone.BMilestoneDvr#getCameras
   * @see com.tridium.milestone.BMilestoneDvr#setCameras
   */
  public static final Property cameras = newProperty(0, new BMilestoneCameraDeviceExt(), null);

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
   
  /**
  * Type of BMilestoneDvr.
  */
  public static final Type TYPE = Sys.loadType(BMilestoneDvr.class);

}
