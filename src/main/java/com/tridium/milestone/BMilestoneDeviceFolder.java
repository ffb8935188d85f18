/*
 * Folder for grouping Milestone devices, adding only its own registered type to the inherited
 * folder behavior.
 */
package com.tridium.milestone;

import com.tridium.ddf.BDdfDeviceFolder;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneDeviceFolder extends BDdfDeviceFolder {
    
  public Type getType()
  {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BMilestoneDeviceFolder.class);
  
}
