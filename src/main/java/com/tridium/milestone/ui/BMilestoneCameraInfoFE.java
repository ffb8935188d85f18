/*
 * Field editor for Milestone camera info that narrows which PTZ capability checkboxes can be
 * edited, after the base editor has set them. doLoadValue keeps the loaded value so that
 * updateEnabledFlagOnCheckboxes can reach the owning camera. When that owner is a
 * BMilestoneCamera, it is synced and leased before its auto-set flag is read.
 */
package com.tridium.milestone.ui;

import com.tridium.ddfVideo.identify.BDdfVideoCameraInfo;
import com.tridium.ddfVideo.ui.BDdfVideoCameraInfoFE;
import com.tridium.milestone.BMilestoneCamera;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneCameraInfoFE
  extends BDdfVideoCameraInfoFE
{

  public BMilestoneCameraInfoFE() { }
  
  // Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCameraInfoFE.class);

  protected void doLoadValue(BObject value, Context c) throws Exception
  {    
    // Stored before delegating, so that loadedValue is in place when the checkbox update runs.
    loadedValue = (BDdfVideoCameraInfo)value;
    super.doLoadValue(value, c);
  }
  
  protected void updateEnabledFlagOnCheckboxes()
  {
    super.updateEnabledFlagOnCheckboxes();

    if (loadedValue.getParent() instanceof BMilestoneCamera)
    {
      BMilestoneCamera cam = (BMilestoneCamera) loadedValue.getParent();
      if(cam != null)
      {
        try
        {
          // Syncing and leasing make the camera's properties current before getAutoSetPtzSupport
          // is read.
          cam.getComponentSpace().sync();
          cam.lease();

          // PTZ support is set automatically, so none of the flags may be edited
          if(cam.getAutoSetPtzSupport())
          {
            allEnabledCheckBox.setEnabled(false);
            supportsPanTilt.setEnabled(false);
            supportsZoom.setEnabled(false);
            supportsFocus.setEnabled(false);
            supportsIris.setEnabled(false);
            supportsMoveToPreset.setEnabled(false);
            supportsStorePreset.setEnabled(false);
          }
  
          // Store-preset, iris and focus stay disabled whether or not PTZ support is auto-set.
          supportsStorePreset.setEnabled(false);
          supportsIris.setEnabled(false);
          supportsFocus.setEnabled(false);
        }
        catch(Exception e)
        {          
        }
      }
    }
  }  
    
  BDdfVideoCameraInfo loadedValue;

}
