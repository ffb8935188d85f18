package com.tridium.milestone.event;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * This is the folder used by discovery driver proxy point extensions to do
 * discovery.
 */
public class BMilestoneEventDiscoveryList
  extends BFolder
{
  /**
   * The motion detected discovery leaf.
   * 
   */
  public static final Property motionDetected = newProperty(0, new BMilestoneEventDiscoveryLeaf(),null);

  /**
   * The motion detected discovery leaf.
   */
  public BMilestoneEventDiscoveryLeaf getMotionDetected() { return (BMilestoneEventDiscoveryLeaf)get(motionDetected); }

  /**
   * The three leaves are fixed children, so each discovery list always offers motion, generic and
   * external entries.
   */
  public void setMotionDetected(BMilestoneEventDiscoveryLeaf v)
  {
   set(motionDetected, v, null);
  }

  /**
   * The generic event discovery leaf
   * 
   */
  public static final Property genericEvent = newProperty(0, BMilestoneEventDiscoveryLeaf.makeForGenericEvent(),null);

  /**
   * The generic event discovery leaf
   */
  public BMilestoneEventDiscoveryLeaf getGenericEvent() { return (BMilestoneEventDiscoveryLeaf)get(genericEvent); }

  /**
   * Default value is built by makeForGenericEvent, carrying the GenericEvent id.
   */
  public void setGenericEvent(BMilestoneEventDiscoveryLeaf v)
  {
   set(genericEvent, v, null);
  }

  /**
   * The external event discovery leaf
   * 
   */
  public static final Property externalEvent = newProperty(0, BMilestoneEventDiscoveryLeaf.makeForExternalEvent(),null);

  /**
   * The external event discovery leaf
   */
  public BMilestoneEventDiscoveryLeaf getExternalEvent() { return (BMilestoneEventDiscoveryLeaf)get(externalEvent); }
  /**
   * Default value is built by makeForExternalEvent, with an empty id.
   */
  public void setExternalEvent(BMilestoneEventDiscoveryLeaf v)
  {
   set(externalEvent, v, null);
  }

////////////////////////////////////////////////////////////////////////
// Type Information
////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneEventDiscoveryList.class);
}
