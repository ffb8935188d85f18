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
  public static final Type TYPE = Sys.loadType(BMilestoneEventFolder.class);
}
