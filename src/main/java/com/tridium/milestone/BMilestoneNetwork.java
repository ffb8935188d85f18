package com.tridium.milestone;

import com.tridium.ddf.BDdfNetwork;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The root of the driver: it holds Milestone DVRs, grouped in Milestone device folders, and
 * answers the camera licence check.
 */
public class BMilestoneNetwork extends BDdfNetwork
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneNetwork.class);

  /** The type of the devices of this network. */
  public Type getDeviceType() { return BMilestoneDvr.TYPE; }

  /** The type of the folders that group the devices. */
  public Type getDeviceFolderType() { return BMilestoneDeviceFolder.TYPE; }

  /**
   * Call 501 with "camera.limit" answers null while the licence allows the cameras of this
   * network, else the reason it does not.
   */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    // Only call 501 with the key "camera.limit" is answered here; every other call goes on to the
    // superclass unchanged.
    if ((x == 501) && "camera.limit".equals(a))
      return checkCameraLimit();
    return super.fw(x, a, b, c, d);
  }

  protected String checkCameraLimit()
  {
    try
    {
      Feature feature = Sys.getLicenseManager().checkFeature("tridium", "milestone");
      // A licence without "camera.limit" gives 0, so any camera at all exceeds it, while a network
      // with no cameras still passes.
      int limit = feature.geti("camera.limit", 0);
      int cameras = countCameras();
      // Equal to the limit passes: 8 cameras under a limit of 8 answer null, and 9 give the
      // exceeded message.
      if (cameras <= limit)
        return null;
      return "Camera limit exceeded: " + cameras + " cameras, licensed for " + limit + ".";
    }
    catch (FeatureNotLicensedException e)
    {
      // An unlicensed feature answers its message, never null, so it counts as a refusal.
      return e.getMessage();
    }
  }

  /** The cameras of all DVRs of this network, in device folders too. */
  protected int countCameras()
  {
    int count = 0;
    // Only DVRs directly under the network or directly in one of its folders are counted; folders
    // within folders are not walked.
    BMilestoneDvr[] dvrs = getChildren(BMilestoneDvr.class);
    for (int i = 0; i < dvrs.length; ++i)
      count += dvrs[i].getCameras().getAllCameras().length;
    BMilestoneDeviceFolder[] folders = getChildren(BMilestoneDeviceFolder.class);
    for (int i = 0; i < folders.length; ++i)
    {
      BMilestoneDvr[] inFolder = folders[i].getChildren(BMilestoneDvr.class);
      for (int j = 0; j < inFolder.length; ++j)
        count += inFolder[j].getCameras().getAllCameras().length;
    }
    return count;
  }
}
