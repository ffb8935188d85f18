// Stand-in for the host framework's BDdfVideoCameraInfo: only the members the driver calls.
package com.tridium.ddfVideo.identify;

import com.tridium.ddf.identify.BDdfIdParams;

import javax.baja.sys.Property;

/** What a camera supports: pan/tilt, zoom, focus, iris and presets. */
public class BDdfVideoCameraInfo extends BDdfIdParams
{
  public static final Property supportsPanTilt = newProperty(0, true, null);
  public static final Property supportsZoom = newProperty(0, true, null);
  public static final Property supportsFocus = newProperty(0, true, null);
  public static final Property supportsIris = newProperty(0, true, null);
  public static final Property supportsMoveToPreset = newProperty(0, true, null);
  public static final Property supportsStorePreset = newProperty(0, true, null);

  public boolean getSupportsPanTilt() { return getBoolean(supportsPanTilt); }
  public void setSupportsPanTilt(boolean v) { setBoolean(supportsPanTilt, v, null); }
  public boolean getSupportsZoom() { return getBoolean(supportsZoom); }
  public void setSupportsZoom(boolean v) { setBoolean(supportsZoom, v, null); }
  public boolean getSupportsFocus() { return getBoolean(supportsFocus); }
  public void setSupportsFocus(boolean v) { setBoolean(supportsFocus, v, null); }
  public boolean getSupportsIris() { return getBoolean(supportsIris); }
  public void setSupportsIris(boolean v) { setBoolean(supportsIris, v, null); }
  public boolean getSupportsMoveToPreset() { return getBoolean(supportsMoveToPreset); }
  public void setSupportsMoveToPreset(boolean v) { setBoolean(supportsMoveToPreset, v, null); }
  public boolean getSupportsStorePreset() { return getBoolean(supportsStorePreset); }
  public void setSupportsStorePreset(boolean v) { setBoolean(supportsStorePreset, v, null); }
}
