// Stand-in for the host framework's BDdfVideoEventDeviceExt: only the members the driver calls.
package com.tridium.ddfVideo.event;

import com.tridium.ddf.discover.BDdfDiscoveryPreferences;
import com.tridium.ddf.discover.BDdfPointDiscoveryLeaf;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * A camera's extension holding its event points and the list of event points it offers
 * (its discovery folder).
 */
public abstract class BDdfVideoEventDeviceExt extends BPointDeviceExt
{
  public abstract BDdfDiscoveryPreferences getDiscoveryPreferences();
  public abstract void setDiscoveryPreferences(BDdfDiscoveryPreferences v);

  /** The folder of discovery leaves: the event points this camera offers. */
  public abstract BFolder getDiscoveryFolder();
  public abstract void setDiscoveryFolder(BFolder v);

  public abstract Type getDeviceType();
  public abstract Type getPointFolderType();
  public abstract Type getProxyExtType();

  /** The leaf of the discovery folder whose slot name or discovery name is the given name, or null. */
  public BDdfPointDiscoveryLeaf getDiscoveryLeaf(String name)
  {
    BFolder folder = getDiscoveryFolder();
    if (folder == null) return null;
    for (Property p : folder.getProperties())
    {
      BValue v = folder.get(p);
      if (!(v instanceof BDdfPointDiscoveryLeaf)) continue;
      BDdfPointDiscoveryLeaf leaf = (BDdfPointDiscoveryLeaf)v;
      if (p.getName().equals(name) || name.equals(leaf.getDiscoveryName())) return leaf;
    }
    return null;
  }

  /**
   * Adds a point for a discovery leaf (the workbench's add): a point of the leaf's first valid
   * database type, with a proxy extension of getProxyExtType() holding a copy of the leaf's point
   * id, put under this extension in a slot named pointName.
   */
  public BControlPoint addPoint(String pointName, BDdfPointDiscoveryLeaf leaf)
  {
    BControlPoint point = (BControlPoint)leaf.getValidDatabaseTypes()[0].getType().getInstance();
    BDdfVideoEventProxyExt ext = (BDdfVideoEventProxyExt)getProxyExtType().getInstance();
    Property pointId = ext.getProperty("pointId");
    if (pointId == null) throw new IllegalStateException(ext.getType() + " has no pointId slot");
    ext.set(pointId, leaf.getPointId().newCopy(), null);
    point.setProxyExt(ext);
    add(pointName, point);
    return point;
  }

  public static final Type TYPE = Sys.loadType(BDdfVideoEventDeviceExt.class);
}
