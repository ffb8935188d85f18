package com.tridium.milestone.event;

import com.tridium.ddf.discover.BDdfDiscoveryPreferences;
import com.tridium.ddfVideo.event.BDdfVideoEventDeviceExt;
import com.tridium.milestone.BMilestoneCamera;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * The extended component added to a camera
 * for each compatible video device, which runs the
 * discovery of points for the camera.
 */
public class BMilestoneEventCameraExt
  extends BDdfVideoEventDeviceExt
{
  /**
   * The preferences for this device for discovery.
   * 
   */
  public static final Property discoveryPreferences = newProperty(0, new BMilestoneEventDiscoveryPreferences(),null);

  /**
   * This folder contains the discovered points.
   * 
   */
  public static final Property discoveryFolder = newProperty(4, new BMilestoneEventDiscoveryList(),null);

  /**
   * The preferences for this device for discovery.
   */
  @Override
  public BDdfDiscoveryPreferences getDiscoveryPreferences() { return (BDdfDiscoveryPreferences)get(discoveryPreferences); }

  /**
   * Replaces the whole preferences component rather than editing it in place.
   */
  @Override
  public void setDiscoveryPreferences(BDdfDiscoveryPreferences v)
  {
    set(discoveryPreferences, v, null);
  }

  /**
   * This folder contains the discovered points.
   */
  @Override
  public BFolder getDiscoveryFolder() { return (BFolder)get(discoveryFolder); }

  /**
   * Replaces the whole discovered points folder.
   */
  @Override
  public void setDiscoveryFolder(BFolder v)
  {
    set(discoveryFolder, v, null);
  }

////////////////////////////////////////////////////////////////////////
// Type Information
////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneEventCameraExt.class);

  /**
   * The type of device this extended camera is added to.
   */
  @Override
  public Type getDeviceType()
  {
    // Ties this extension to Milestone cameras; discovery and proxy creation use these three types
    // together.
    return BMilestoneCamera.TYPE;
  }
  @Override
  public Type getPointFolderType()
  {
    // Discovered event points are added under this folder type.
    return BMilestoneEventFolder.TYPE;
  }
  @Override
  public Type getProxyExtType()
  {
    // Each point created from a discovery leaf gets this proxy extension type.
    return BMilestoneEventProxyExt.TYPE;
  }
}
