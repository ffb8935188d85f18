package com.tridium.milestone.event;

import com.tridium.ddf.identify.BDdfIdParams;
import com.tridium.ddfVideo.event.BDdfVideoEventProxyExt;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;

import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The extended discovery driver point used to 
 * convert DDF points to proxy ext points. 
 */
public class BMilestoneEventProxyExt
  extends BDdfVideoEventProxyExt
{
////////////////////////////////////////////////////////////////////////
//Properties 
////////////////////////////////////////////////////////////////////////

  /**
   * The point Id, which contains the necessary
   * parameters to uniquely identify the point given
   * a device.
   * 
   */
  public static final Property pointId = newProperty(0, new BMilestoneEventPointId(),BMilestoneEventProxyExt.MGR_INCLUDE);

  /**
   * The read point Id, which contains the necessary
   * parameters to read the point value.
   * 
   */
  public static final Property readParameters = newProperty(4, new BDdfIdParams(),null);

  /**
   * The write parameters, which contains the necessary
   * parameters to write the point value.
   * 
   */
  public static final Property writeParameters = newProperty(4, new BDdfIdParams(),null);

  /**
   * This action enables event detection for this event.
   */
  public static final Action enableDetection = newAction(4,null);

  /**
   * This action disables event detection for this event.
   */
  public static final Action disableDetection = newAction(4,null);

  /**
   * The point Id, which contains the necessary
   * parameters to uniquely identify the point given
   * a device.
   */
  public BDdfIdParams getPointId() { return (BDdfIdParams)get(pointId); }

  /**
   * Accepts any id params, but getEventTypeEnum casts to BMilestoneEventPointId and would throw on
   * another class.
   */
  public void setPointId(BDdfIdParams v)
  {
   set(pointId, v, null);
  }

  /**
   * The read point Id, which contains the necessary
   * parameters to read the point value.
   */
  public BDdfIdParams getReadParameters() { return (BDdfIdParams)get(readParameters); }

  /**
   * Read and write parameters hold plain id params with no Milestone specific fields.
   */
  public void setReadParameters(BDdfIdParams v)
  {
   set(readParameters, v, null);
  }

  /**
   * The write parameters, which contains the necessary
   * parameters to write the point value.
   */
  public BDdfIdParams getWriteParameters() { return (BDdfIdParams)get(writeParameters); }
  /**
   * Replaces the whole write parameters component.
   */
  public void setWriteParameters(BDdfIdParams v)
  {
   set(writeParameters, v, null);
  }

////////////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////////////

  /**
   * This action enables event detection for this event.
   */
  public void enableDetection() { invoke(enableDetection, null, null); }

  /**
   * This action disables event detection for this event.
   */
  public void disableDetection() { invoke(disableDetection, null, null); }

////////////////////////////////////////////////////////////////////////
// Type Information
////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneEventProxyExt.class);

  /**
   * Returning null means no control request type is used for enabling or disabling detection.
   */
  @Override
  protected Type getEventDetectionCtrlReqType()
  {
    return null;
  }

  /**
   * Links proxy points back to the Milestone camera extension.
   */
  @Override
  public Type getDeviceExtType()
  {
    return BMilestoneEventCameraExt.TYPE;
  }

  /**
   * Convert the Milestone equivalent event type into
   * the standard event type for this proxy point.
   */
  @Override
  public BVideoEventTypesEnum getEventTypeEnum()
  {
    // Only motion events map to a standard type; every other Milestone type becomes a custom
    // event.
    if (((BMilestoneEventPointId)getPointId()).getMilestoneEventType() == BMilestoneEventTypeEnum.motionDetected)
      return BVideoEventTypesEnum.motionStarted;

    return BVideoEventTypesEnum.customEvent;
  }

  /**
   * Handler for the enableDetection action; does nothing.
   */
  public void doEnableDetection() {}

  /**
   * Handler for the disableDetection action; does nothing.
   */
  public void doDisableDetection() {}
}
