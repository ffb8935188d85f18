package com.tridium.milestone;

import com.tridium.ddf.DdfFacets;
import com.tridium.ddf.comm.req.BIDdfPingRequest;
import com.tridium.ddf.identify.BDdfIdParams;
import com.tridium.ddfVideo.camera.BDdfVideoCamera;
import com.tridium.ddfVideo.camera.BDdfVideoSourcePreferences;
import com.tridium.ddfVideo.event.BDdfVideoEventRecall;
import com.tridium.ddfVideo.identify.BDdfVideoCameraInfo;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.milestone.comm.req.BMilestoneCameraGetTimeRequest;
import com.tridium.milestone.comm.req.BMilestoneCameraInitiateRecordingReq;
import com.tridium.milestone.comm.req.BMilestoneCameraPingReq;
import com.tridium.milestone.comm.req.BMilestoneEventRefreshAroundReq;
import com.tridium.milestone.comm.req.BMilestoneFocusControlReq;
import com.tridium.milestone.comm.req.BMilestoneIrisControlReq;
import com.tridium.milestone.comm.req.BMilestoneMoveToPresetReq;
import com.tridium.milestone.comm.req.BMilestonePanTiltReq;
import com.tridium.milestone.comm.req.BMilestoneStorePresetReq;
import com.tridium.milestone.comm.req.BMilestoneVideoStreamReq;
import com.tridium.milestone.comm.req.BMilestoneZoomReq;
import com.tridium.milestone.enums.BMilestoneStopRecordingModeEnum;
import com.tridium.milestone.event.BMilestoneEventCameraExt;
import com.tridium.milestone.identify.BMilestoneCameraId;
import com.tridium.milestone.identify.BMilestoneVideoCameraInfo;
import com.tridium.util.EscUtil;
import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.event.BIVideoEventProvider;
import com.tridium.videoDriver.event.BVideoEventRecall;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.baja.ffmpeg.enums.BCodecIdEnum;

/** 
 * A camera of a Milestone DVR.
 */
public class BMilestoneCamera extends BDdfVideoCamera
  implements BIVideoEventProvider, BIVideoAlarmRecorder
{

  public BDdfIdParams getPingParameters() { return (BDdfIdParams)get(pingParameters); }
  public void setPingParameters(BDdfIdParams v) { set(pingParameters, v, null); }

  public BValue getCommunicator() { return get(communicator); }
  public void setCommunicator(BValue v) { set(communicator, v, null); }

  public BDdfIdParams getDeviceId() { return (BDdfIdParams)get(deviceId); }
  public void setDeviceId(BDdfIdParams v) { set(deviceId, v, null); }

  public BDdfVideoSourcePreferences getVideoPreferences() { return (BDdfVideoSourcePreferences)get(videoPreferences); }
  public void setVideoPreferences(BDdfVideoSourcePreferences v) { set(videoPreferences, v, null); }

  /** The Milestone database id of this camera. */
  public String getMilestoneDatabaseId() { return getString(milestoneDatabaseId); }
  public void setMilestoneDatabaseId(String v) { setString(milestoneDatabaseId, v, null); }

  public String getMilestoneGuid() { return getString(milestoneGuid); }
  public void setMilestoneGuid(String v) { setString(milestoneGuid, v, null); }

  public boolean getAutoSetPtzSupport() { return getBoolean(autoSetPtzSupport); }
  public void setAutoSetPtzSupport(boolean newValue) { setBoolean(autoSetPtzSupport, newValue, null); }

  /**
   * Whether and how to automatically stop recording.
   * @see #stopRecordingMode
   */
  public BMilestoneStopRecordingModeEnum getStopRecordingMode() { return (BMilestoneStopRecordingModeEnum)get(stopRecordingMode); }
  /**
   * Whether and how to automatically stop recording.
   * @see #stopRecordingMode
   */
  public void setStopRecordingMode(BMilestoneStopRecordingModeEnum v) { set(stopRecordingMode, v, null); }

  public BVideoEventRecall getEventRecaller() { return (BVideoEventRecall)get(eventRecaller); }
  public void setEventRecaller(BVideoEventRecall v) { set(eventRecaller, v, null); }

  public BEnumRange getPresetText() { return (BEnumRange)get(presetText); }
  public void setPresetText(BEnumRange newValue) { set(presetText, newValue, null); }

  public BCodecIdEnum getHighCompressionCodec() { return (BCodecIdEnum)get(highCompressionCodec); }
  /** Codec for high compression live video. NONE means always use MJPEG. */
  public void setHighCompressionCodec(BCodecIdEnum v) { set(highCompressionCodec, v, null); }

  public BPointDeviceExt getEvents() { return (BPointDeviceExt)get(events); }
  public void setEvents(BPointDeviceExt v) { set(events, v, null); }

  /** Move this camera to a preset. */
  public void moveToPreset(BValue parameter) { invoke(moveToPreset, parameter, null); }

  /** Store a preset of this camera. */
  public void storePreset(BValue parameter) { invoke(storePreset, parameter, null); }

  /** Force the camera to start recording manually. */
  public void forceStartRecording() { invoke(forceStartRecording, null, null); }

  /** Force the camera to stop recording manually. */
  public void forceStopRecording() { invoke(forceStopRecording, null, null); }

  public Type getType() { return TYPE; }

  @Override
  public final void videoCameraStarted() throws Exception
  {
    // The network's fw call for "camera.limit" returns a message when this camera must not run. A
    // non-null result marks the camera config-fatal, but the start steps below still run.
    String fatal = (String)getNetwork().fw(501, "camera.limit", null, null, null);
    if (fatal != null)
    {
      configFatal(fatal);
    }
    
    // The Milestone setup runs before the superclass start, so the ping parameters are already
    // adjusted when the base camera starts.
    milestoneCameraStarted();
    super.videoCameraStarted();
  }
  
  //////////////////////////////////////////////////////////////////////////
  // milestoneCameraStarted
  //////////////////////////////////////////////////////////////////////////
  protected void milestoneCameraStarted() {
    // Store preset is always reported as unsupported at start. The cast holds only while
    // pingParameters holds a BDdfVideoCameraInfo, as its default BMilestoneVideoCameraInfo is
    // expected to.
    BDdfVideoCameraInfo params = (BDdfVideoCameraInfo)getPingParameters();
    params.setSupportsStorePreset(false);
  }
  
  /** Access the communicator as a BMilestoneCameraCommunicator. */
  public BMilestoneCameraCommunicator getMilestoneCameraCommunicator()
  {
    // The cast holds only while the communicator slot keeps a BMilestoneCameraCommunicator, which
    // is its default.
    return (BMilestoneCameraCommunicator)getCommunicator();
  }
  
  public void stopped() throws Exception
  {
    try
    {
      // Communication stops before the superclass stops. If stopCommunicating throws,
      // super.stopped is skipped and the exception is only printed.
      getMilestoneCameraCommunicator().stopCommunicating();
      super.stopped();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void changed(Property property, Context c)
  {
    super.changed(property, c);
    // Only a change to autoSetPtzSupport triggers the pan/tilt refresh. Every other property goes
    // to the superclass alone.
    if (property.equals(autoSetPtzSupport))
    {
      // Toggle and restore the pan/tilt support so that it registers as changed.
      BDdfVideoCameraInfo params = (BDdfVideoCameraInfo)getPingParameters();
      boolean panTiltSupport = params.getSupportsPanTilt();
      // Setting the same value again would not count as a change. Flipping it and flipping it back
      // gives two changes and leaves the value as it was.
      params.setSupportsPanTilt(!panTiltSupport);
      params.setSupportsPanTilt(panTiltSupport);
    }
  }

  public void descendantsStarted() throws Exception
  {
    String cameraId = getMilestoneDatabaseId();
    // An empty database id means no Milestone camera is bound yet, so no connection is tried. The
    // slot default is "", and a null here would throw.
    if (cameraId.length() > 0)
    {
      getMilestoneCameraCommunicator().considerEstablishingMilestoneCameraConnection(cameraId);
    }
  }

  /**
   * This stays false until the first pingOk or pingFail call sets it.
   */
  public boolean getHasPingedAtLeastOnce() { return hasPingedAtLeastOnce; }

  /** Note that a ping has happened, then fail the ping. */
  public void pingFail(String errorMsg)
  {
    hasPingedAtLeastOnce = true;
    super.pingFail(errorMsg);
  }

  /** Note that a ping has happened, connect for PTZ, then succeed the ping. */
  public void pingOk()
  {
    hasPingedAtLeastOnce = true;
    // The PTZ connection is tried on every successful ping, before the base class records the ping
    // as ok.
    getMilestoneCameraCommunicator().establishMilestonePtzCameraConnection(getMilestoneDatabaseId());
    super.pingOk();
  }

  public BMilestoneDvr getMilestoneDvr() { return (BMilestoneDvr)getDvr(); }

  ////////////////////////////////////////////////////////////////
  // PTZ and Preset Request Types
  ////////////////////////////////////////////////////////////////

  /** Override this method as needed to use a custom request type. **/
  protected Type getFocusCtrlReqType() { return BMilestoneFocusControlReq.TYPE; }
  /** Override this method as needed to use a custom request type. **/
  protected Type getIrisCtrlReqType() { return BMilestoneIrisControlReq.TYPE; }
  /** This camera's Move To Preset Action. */
  public Action getMoveToPresetAction() { return moveToPreset; }
  /** Override this method as needed to use a custom request type. **/
  protected Type getMoveToPresetReqType() { return BMilestoneMoveToPresetReq.TYPE; }
  /** Override this method as needed to use a custom request type. **/
  protected Type getPanTiltReqType() { return BMilestonePanTiltReq.TYPE; }
  /** This camera's Store Preset Action. */
  public Action getStorePresetAction() { return storePreset; }
  /** Override this method as needed to use a custom request type. **/
  protected Type getStorePresetReqType() { return BMilestoneStorePresetReq.TYPE; }
  /** Override this method as needed to use a custom request type. **/
  protected Type getVideoStreamRequestType() { return BMilestoneVideoStreamReq.TYPE; }
  /** Override this method as needed to use a custom request type. **/
  protected Type getZoomReqType() { return BMilestoneZoomReq.TYPE; }

  /////////////////////////////////////////////////////////////////
  // Video Streaming
  /////////////////////////////////////////////////////////////////
  
  public void initPlaybackParams(BPlaybackParams playbackParams, IVideoSession streamer) {}
  /** Use ffmpeg for high compression live video when a codec is set, MJPEG otherwise. */
  public IVideoDecoder makeVideoDecoder(BPlaybackParams playbackParams)
  {
    // All three must hold: high compression, live playback and a codec other than NONE. Playback,
    // low compression or a NONE codec always uses MJPEG.
    if ((playbackParams.getCompression() == BVideoCompressionEnum.high) && 
      (playbackParams.getPlaybackType() == BPlaybackTypeEnum.live) &&
      (getHighCompressionCodec() != BCodecIdEnum.ffmpeg_CODEC_ID_NONE))
    {
      return new MilestoneFfmpegMpeg4Decoder(getHighCompressionCodec());
    }
    else
    {
      return new MilestoneMjpegVideoDecoder();
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // Network Types
  ////////////////////////////////////////////////////////////////////////////
  
  /** The type of a valid network for this camera. */
  public Type getNetworkType() { return BMilestoneNetwork.TYPE; }
  
////////////////////////////////////////////////////////////////////////////
// Ping Request
////////////////////////////////////////////////////////////////////////////

  /** Make the ping request and attach this camera to it. */
  public BIDdfPingRequest makePingRequest()
  {
    // The cast holds only while the base class builds a BMilestoneCameraPingReq for this camera.
    BMilestoneCameraPingReq request = (BMilestoneCameraPingReq)super.makePingRequest();

    // The request keeps a reference to this camera so it can report back to it.
    request.setCamera(this);
    
    return request;
  }
  
  //////////////////////////////////////////////////////////////////////////
  // Actions
  //////////////////////////////////////////////////////////////////////////
  /** Pass the move on unless it is none. */
  public void onMove(BVideoPanTiltEnum panTilt)
  {
    // A none move is dropped here, so the base class never receives it.
    if (panTilt != BVideoPanTiltEnum.none)
    {
      super.onMove(panTilt);
    }
  }
  /** Pass the zoom on unless it is none. */
  public void onZoom(BVideoZoomEnum zoom)
  {
    // A none zoom is dropped here, so the base class never receives it.
    if (zoom != BVideoZoomEnum.none)
    {
      super.onZoom(zoom);
    }
  }
  
  public BValue getActionParameterDefault(Action action)
  {
    // Both preset actions default to the first ordinal of the current presetText range, so the
    // default follows the range. For example, ordinals {3, 7, 9} give a default of 3. An empty or
    // null ordinal list gives 0.
    if (action.equals(moveToPreset) || action.equals(storePreset)) {
      BEnumRange presetEnum = getPresetText();
      int[] ordinals = presetEnum.getOrdinals();
      int defaultTag;
      if ((ordinals == null) || (ordinals.length == 0)) {
        defaultTag = 0;
      }
      else
      {
        defaultTag = ordinals[0];
      }
      
      return BDynamicEnum.make(defaultTag, presetEnum);
    }
    return super.getActionParameterDefault(action);
  }
  
//////////////////////////////////////////////////////////////////////////
// BIVideoAlarmRecorder Interface
//////////////////////////////////////////////////////////////////////////
  
  // @see com.tridium.videoDriver.alarm.BIVideoAlarmRecorder#startRecordingAlarm(javax.baja.alarm.BAlarmRecord)
  public void startRecordingAlarm(BAlarmRecord alarm)
  {
    // A return to normal stops recording only in onAlarmToNormal mode and does nothing in onTimer
    // mode. Any other alarm state starts recording.
    if (alarm.getSourceState() == BSourceState.normal)
    {
      BMilestoneStopRecordingModeEnum stopRecordingMode = getStopRecordingMode();
      if (stopRecordingMode == BMilestoneStopRecordingModeEnum.onTimer)
      {
        // Nothing to do here in this mode.
      }
      else if (stopRecordingMode == BMilestoneStopRecordingModeEnum.onAlarmToNormal)
      {
        doForceStopRecording();
      }
      else
      {
        // An unknown value means a new value was put into the enum without
        // updating this section of code.
        String message = "Unrecognized BMilestoneStopRecordingModeEnum: " + stopRecordingMode + ". " +
                         "Please have my program fixed.";
        // Any enum value not handled above ends up here, so a new stop mode must get its own
        // branch.
        throw new IllegalStateException(message);
      }
    }
    else
    {
      doForceStartRecording();
    }
  }
  
  public void doForceStartRecording()
  {
    BMilestoneCameraInitiateRecordingReq request = new BMilestoneCameraInitiateRecordingReq();

    // The request gets its own copy of the device id rather than the camera's slot value.
    request.setDeviceId((BMilestoneCameraId)getDeviceId().newCopy());
    request.setStartRecording(true);
    
    // The request goes through the parent DVR's communicator, so this needs the camera to sit
    // under a BMilestoneDvr.
    getMilestoneDvr().getMilestoneDvrCommunicator().communicate(request);
  }
  
  public void doForceStopRecording()
  {
    BMilestoneCameraInitiateRecordingReq request = new BMilestoneCameraInitiateRecordingReq();

    // The request gets its own copy of the device id rather than the camera's slot value.
    request.setDeviceId((BMilestoneCameraId)getDeviceId().newCopy());
    request.setStartRecording(false);
    
    // The stop request uses the same DVR communicator as the start request.
    getMilestoneDvr().getMilestoneDvrCommunicator().communicate(request);
  }

  public Type getCameraTimeReqType() { return BMilestoneCameraGetTimeRequest.TYPE; }

  //////////////////////////////////////////////////////////////////
  // Property "pingParameters"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot:pingParameters
   * @see com.tridium.milestone.BMilestoneCamera#getPingParameters
   * @see com.tridium.milestone.BMilestoneCamera#setPingParameters
   */
  public static final Property pingParameters = newProperty(0, new BMilestoneVideoCameraInfo(), DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));

  //////////////////////////////////////////////////////////////////
  // Property "communicator"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot:communicator
   * @see com.tridium.milestone.BMilestoneCamera#getCommunicator
   * @see com.tridium.milestone.BMilestoneCamera#setCommunicator
   */
  public static final Property communicator = newProperty(4, new BMilestoneCameraCommunicator(), null);

  //////////////////////////////////////////////////////////////////
  // Property "deviceId"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot:deviceId
   * @see com.tridium.milestone.BMilestoneCamera#getDeviceId
   * @see com.tridium.milestone.BMilestoneCamera#setDeviceId
   */
  public static final Property deviceId = newProperty(0, new BMilestoneCameraId(), MGR_INCLUDE);

  //////////////////////////////////////////////////////////////////
  // Property "videoPreferences"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot:videoPreferences
   * @see com.tridium.milestone.BMilestoneCamera#getVideoPreferences
   * @see com.tridium.milestone.BMilestoneCamera#setVideoPreferences
   */
  public static final Property videoPreferences = newProperty(0, new BMilestoneVideoSourcePreferences(), MGR_INCLUDE);

  //////////////////////////////////////////////////////////////////
  // Property "milestoneDatabaseId"
  //////////////////////////////////////////////////////////////////
  
  /**
   * The Milestone database id of this camera.
   * @see com.tridium.milestone.BMilestoneCamera#getMilestoneDatabaseId
   * @see com.tridium.milestone.BMilestoneCamera#setMilestoneDatabaseId
   */
  public static final Property milestoneDatabaseId = newProperty(68, "", null);

  //////////////////////////////////////////////////////////////////
  // Property "milestoneGuid"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot:milestoneGuid
   * @see com.tridium.milestone.BMilestoneCamera#getMilestoneGuid
   * @see com.tridium.milestone.BMilestoneCamera#setMilestoneGuid
   */
  public static final Property milestoneGuid = newProperty(68, "", null);

  //////////////////////////////////////////////////////////////////
  // Property "autoSetPtzSupport"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot:autoSetPtzSupport
   * @see com.tridium.milestone.BMilestoneCamera#getAutoSetPtzSupport
   * @see com.tridium.milestone.BMilestoneCamera#setAutoSetPtzSupport
   */
  public static final Property autoSetPtzSupport = newProperty(0, false, DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));

  //////////////////////////////////////////////////////////////////
  // Property "stopRecordingMode"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Whether and how to automatically stop recording.
   * @see com.tridium.milestone.BMilestoneCamera#getStopRecordingMode
   * @see com.tridium.milestone.BMilestoneCamera#setStopRecordingMode
   */
  public static final Property stopRecordingMode = newProperty(0, BMilestoneStopRecordingModeEnum.onTimer, DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));

  //////////////////////////////////////////////////////////////////
  // Property "eventRecaller"
  //////////////////////////////////////////////////////////////////
  
  /**
   * @see com.tridium.milestone.BMilestoneCamera#getEventRecaller
   * @see com.tridium.milestone.BMilestoneCamera#setEventRecaller
   */
  public static final Property eventRecaller = newProperty(6, new BDdfVideoEventRecall(BMilestoneEventRefreshAroundReq.TYPE), null);

  //////////////////////////////////////////////////////////////////
  // Property "presetText"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot:presetText
   * @see com.tridium.milestone.BMilestoneCamera#getPresetText
   * @see com.tridium.milestone.BMilestoneCamera#setPresetText
   */
  public static final Property presetText = newProperty(0, BEnumRange.make(new String[] {EscUtil.slot.escape("???")}), null);

  //////////////////////////////////////////////////////////////////
  // Property "highCompressionCodec"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Codec for high compression live video. NONE means always use MJPEG.
   * @see com.tridium.milestone.BMilestoneCamera#getHighCompressionCodec
   * @see com.tridium.milestone.BMilestoneCamera#setHighCompressionCodec
   */
  public static final Property highCompressionCodec = newProperty(0, BCodecIdEnum.ffmpeg_CODEC_ID_MPEG4, null);

  //////////////////////////////////////////////////////////////////
  // Property "events"
  //////////////////////////////////////////////////////////////////
  
  /**
   * @see com.tridium.milestone.BMilestoneCamera#getEvents
   * @see com.tridium.milestone.BMilestoneCamera#setEvents
   */
  public static final Property events = newProperty(0, new BMilestoneEventCameraExt(), null);

  //////////////////////////////////////////////////////////////////
  // Action "moveToPreset"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Move this camera to a preset.
   * @see com.tridium.milestone.BMilestoneCamera#moveToPreset
   */
  public static final Action moveToPreset = newAction(4, BDynamicEnum.make(0, (BEnumRange)presetText.getDefaultValue()), null);

  //////////////////////////////////////////////////////////////////
  // Action "storePreset"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Store a preset of this camera.
   * @see com.tridium.milestone.BMilestoneCamera#storePreset
   */
  public static final Action storePreset = newAction(4, BDynamicEnum.make(0, (BEnumRange)presetText.getDefaultValue()), null);

  //////////////////////////////////////////////////////////////////
  // Action "forceStartRecording"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Force the camera to start recording manually.
   * @see com.tridium.milestone.BMilestoneCamera#forceStartRecording
   */
  public static final Action forceStartRecording = newAction(4, null);

  //////////////////////////////////////////////////////////////////
  // Action "forceStopRecording"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Force the camera to stop recording manually.
   * @see com.tridium.milestone.BMilestoneCamera#forceStopRecording
   */
  public static final Action forceStopRecording = newAction(4, null);

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BMilestoneCamera.class);

  /** True after first ping. */
  protected boolean hasPingedAtLeastOnce;
}
