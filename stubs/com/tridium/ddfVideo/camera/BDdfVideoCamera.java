// Stand-in for the host framework's BDdfVideoCamera: only the members the driver calls.
package com.tridium.ddfVideo.camera;

import com.tridium.ddf.BDdfDevice;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.req.util.DdfRequestUtil;
import com.tridium.ddfVideo.comm.req.BDdfFocusCtrlReq;
import com.tridium.ddfVideo.comm.req.BDdfIrisCtrlReq;
import com.tridium.ddfVideo.comm.req.BDdfMoveToPresetReq;
import com.tridium.ddfVideo.comm.req.BDdfPanTiltReq;
import com.tridium.ddfVideo.comm.req.BDdfStorePresetReq;
import com.tridium.ddfVideo.comm.req.BDdfVideoStreamRequest;
import com.tridium.ddfVideo.comm.req.BDdfZoomReq;
import com.tridium.ddfVideo.comm.rsp.BIDdfCameraTimeRsp;
import com.tridium.ddfVideo.dvr.BDdfVideoDvr;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Type;

/**
 * A camera of a recorder. Its move, zoom, focus and iris actions and its preset actions send
 * requests of the types the camera names, on the camera's communicator; a request that fails
 * makes the action fail with its cause.
 */
public abstract class BDdfVideoCamera extends BDdfDevice implements BIVideoCamera
{
  public static final Action move = newAction(0, BVideoPanTiltEnum.none, null);
  public static final Action zoom = newAction(0, BVideoZoomEnum.none, null);
  public static final Action focus = newAction(0, BVideoFocusEnum.none, null);
  public static final Action iris = newAction(0, BVideoIrisEnum.none, null);

  public void started() throws Exception { videoCameraStarted(); }

  /** The camera's own start steps. */
  public void videoCameraStarted() throws Exception {}

  /** The recorder above this camera. */
  public BDdfVideoDvr getDvr()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BDdfVideoDvr)) c = c.getParent();
    return (BDdfVideoDvr)c;
  }

  public abstract Type getNetworkType();

  public void doMove(BVideoPanTiltEnum panTilt) { onMove(panTilt); }
  public void doZoom(BVideoZoomEnum zoom) { onZoom(zoom); }
  public void doFocus(BVideoFocusEnum focus) { onFocus(focus); }
  public void doIris(BVideoIrisEnum iris) { onIris(iris); }

  public void onMove(BVideoPanTiltEnum panTilt)
  {
    BDdfPanTiltReq req = (BDdfPanTiltReq)getPanTiltReqType().getInstance();
    req.setPanTiltAction(panTilt);
    communicateCameraRequest(req);
  }

  public void onZoom(BVideoZoomEnum zoom)
  {
    BDdfZoomReq req = (BDdfZoomReq)getZoomReqType().getInstance();
    req.setZoomAction(zoom);
    communicateCameraRequest(req);
  }

  public void onFocus(BVideoFocusEnum focus)
  {
    BDdfFocusCtrlReq req = (BDdfFocusCtrlReq)getFocusCtrlReqType().getInstance();
    req.setFocusEnum(focus);
    communicateCameraRequest(req);
  }

  public void onIris(BVideoIrisEnum iris)
  {
    BDdfIrisCtrlReq req = (BDdfIrisCtrlReq)getIrisCtrlReqType().getInstance();
    req.setIrisEnum(iris);
    communicateCameraRequest(req);
  }

  /** Handler of the camera's moveToPreset action. */
  public void doMoveToPreset(BValue position)
  {
    BDdfMoveToPresetReq req = (BDdfMoveToPresetReq)getMoveToPresetReqType().getInstance();
    req.setPosition(position);
    communicateCameraRequest(req);
  }

  /** Handler of the camera's storePreset action. */
  public void doStorePreset(BValue position)
  {
    BDdfStorePresetReq req = (BDdfStorePresetReq)getStorePresetReqType().getInstance();
    req.setPosition(position);
    communicateCameraRequest(req);
  }

  /** The camera's own time, asked with the camera time request. */
  public BAbsTime getCameraTime()
  {
    BDdfRequest req = (BDdfRequest)getCameraTimeReqType().getInstance();
    return ((BIDdfCameraTimeRsp)communicateCameraRequest(req).getResponse()).getCameraTime();
  }

  public abstract void initPlaybackParams(BPlaybackParams playbackParams, IVideoSession streamer);
  public abstract IVideoDecoder makeVideoDecoder(BPlaybackParams playbackParams);

  /**
   * Opens a stream of this camera for the playback parameters with the camera's video stream
   * request. Its frames are read with the decoder makeVideoDecoder gives for the same parameters;
   * the caller closes the stream.
   */
  public IVideoStream openVideoStream(BPlaybackParams params)
  {
    BDdfVideoStreamRequest req = (BDdfVideoStreamRequest)getVideoStreamRequestType().getInstance();
    req.setPlaybackParams(params);
    req.setVideoSource(this);
    initPlaybackParams(params, null);
    communicateCameraRequest(req);
    IVideoStream stream = req.makeVideoStream();
    if (stream == null) throw new BajaRuntimeException("No video stream");
    return stream;
  }

  /** Sends a request for this camera and waits for it; a failure is thrown with its cause. */
  public BDdfRequest communicateCameraRequest(BDdfRequest req)
  {
    req.setDeviceId(getDeviceId());
    DdfRequestUtil.communicateSync(getDdfCommunicator(), req);
    if (req.getResponse() == null)
      throw new BajaRuntimeException(req.getType().getTypeName() + " failed: " + req.getFaultCause());
    return req;
  }

  protected Type getPanTiltReqType() { return null; }
  protected Type getZoomReqType() { return null; }
  protected Type getFocusCtrlReqType() { return null; }
  protected Type getIrisCtrlReqType() { return null; }
  protected Type getMoveToPresetReqType() { return null; }
  protected Type getStorePresetReqType() { return null; }
  protected Type getVideoStreamRequestType() { return null; }
  public Type getCameraTimeReqType() { return null; }
}
