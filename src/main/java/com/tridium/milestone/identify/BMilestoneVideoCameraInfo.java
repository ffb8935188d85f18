/*
 * Milestone camera info type that adds nothing to the ddfVideo base class beyond registering its
 * own Type.
 */
package com.tridium.milestone.identify;

import com.tridium.ddfVideo.identify.BDdfVideoCameraInfo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneVideoCameraInfo
        extends BDdfVideoCameraInfo
{


  public BMilestoneVideoCameraInfo() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneVideoCameraInfo.class);

}
