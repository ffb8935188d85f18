package com.tridium.milestone.event;

import com.tridium.ddfVideo.event.BDdfVideoEventFolder;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This folder is added to the camera when discovered event points are 
 * added to it.
 */
public class BMilestoneEventFolder
  extends BDdfVideoEventFolder
{

////////////////////////////////////////////////////////////////////////
// Type Information
////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * The folder adds no behavior of its own; it exists so event points get a Milestone specific
   * folder type.
   */
  static Class cachedClass;
  public static final Type TYPE = Sys.loadType(cachedClass == null ? ( cachedClass = classForName("com.tridium.milestone.event.BMilestoneEventFolder") ) : cachedClass);
  static Class classForName(String className) { try { return Class.forName(className); } catch(ClassNotFoundException e) { throw new  java.lang.NoClassDefFoundError(e.getMessage()); } }
}
