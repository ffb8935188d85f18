/*
 * Camera container for a Milestone DVR, used as the default of the DVR's cameras property; it
 * inherits all camera-extension behavior and only swaps in Milestone-specific discovery
 * preferences.
 */
package com.tridium.milestone;

import com.tridium.ddf.discover.BDdfDiscoveryPreferences;
import com.tridium.ddfVideo.camera.BDdfCameraDeviceExt;
import com.tridium.milestone.discover.BMilestoneCameraDiscoveryPreferences;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneCameraDeviceExt extends BDdfCameraDeviceExt
{
  public static final Property discoveryPreferences = newProperty(0, new BMilestoneCameraDiscoveryPreferences(), null);
  /**
   * Typed as the general discovery preferences, so the setter accepts any such subclass, not only
   * the Milestone default.
   */
  public BDdfDiscoveryPreferences getDiscoveryPreferences() { return (BDdfDiscoveryPreferences)get(discoveryPreferences); }
  public void setDiscoveryPreferences(BDdfDiscoveryPreferences v) { set(discoveryPreferences, v, null); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCameraDeviceExt.class);
}
