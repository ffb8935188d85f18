package com.tridium.milestone.event;

import com.tridium.ddf.discover.BDdfPointDiscoveryLeaf;
import com.tridium.ddf.identify.BDdfIdParams;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The leaf used to do discovery for a camera device.
 */
public class BMilestoneEventDiscoveryLeaf
  extends BDdfPointDiscoveryLeaf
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
  public static final Property pointId = newProperty(0, new BMilestoneEventPointId(),BMilestoneEventDiscoveryLeaf.MGR_INCLUDE);

  /**
   * The point Id, which contains the necessary
   * parameters to uniquely identify the point given
   * a device.
   */
  public BDdfIdParams getPointId() { return (BDdfIdParams)get(pointId); }

  /**
   * Accepts any id params, but getDiscoveryName casts to BMilestoneEventPointId.
   */
  public void setPointId(BDdfIdParams v)
  {
   set(pointId, v, null);
  }

////////////////////////////////////////////////////////////////////////
// Type Information
////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneEventDiscoveryLeaf.class);

  /**
   * Make a generic event discovery leaf.
   */
  public static BMilestoneEventDiscoveryLeaf makeForGenericEvent()
  {
    // The generic leaf is tagged external with the fixed id GenericEvent;
    // BMilestoneEventPointId.toString checks that id to show the lexicon text instead.
    BMilestoneEventDiscoveryLeaf dl = new BMilestoneEventDiscoveryLeaf();
    BMilestoneEventPointId pid = new BMilestoneEventPointId();
    pid.setMilestoneEventType(BMilestoneEventTypeEnum.external);
    pid.setMilestoneEventId("GenericEvent");
    pid.setMilestoneEventStatus("External Event");
    dl.setPointId(pid);
    return dl;
  }

  /**
   * Make an external event discovery leaf.
   */
  public static BMilestoneEventDiscoveryLeaf makeForExternalEvent()
  {
    // Unlike the generic leaf, the id stays empty, so toString shows only the type display tag.
    BMilestoneEventDiscoveryLeaf dl = new BMilestoneEventDiscoveryLeaf();
    BMilestoneEventPointId pid = new BMilestoneEventPointId();
    pid.setMilestoneEventType(BMilestoneEventTypeEnum.external);
    // The status "External Event" is skipped by toString, so it never appears in the display name.
    pid.setMilestoneEventStatus("External Event");
    dl.setPointId(pid);
    return dl;
  }

  /**
   * Discovered events may become boolean, string or numeric points only.
   */
  @Override
  public TypeInfo[] getValidDatabaseTypes()
  {
    return VALID_DB_TYPES;
  }

  @Override
  public String getDiscoveryName()
  {
    // Motion events are named by their type tag; other events by their event name, escaped for use
    // as a slot name.
    BMilestoneEventPointId pid = (BMilestoneEventPointId)getPointId();
    if (pid.getMilestoneEventType() == BMilestoneEventTypeEnum.motionDetected)
      return SlotPath.escape(pid.getMilestoneEventType().toString());
    else
      return SlotPath.escape(pid.getMilestoneEventName());
  }

  public static final TypeInfo[] VALID_DB_TYPES = {
      BBooleanPoint.TYPE.getTypeInfo(),
      BStringPoint.TYPE.getTypeInfo(),
      BNumericPoint.TYPE.getTypeInfo()
  };
}
