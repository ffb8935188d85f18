// Stand-in for the host framework's BDdfCameraDeviceExt: only the members the driver calls.
package com.tridium.ddfVideo.camera;

import com.tridium.ddf.BDdfDevice;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.req.BIDdfDiscoverRequest;
import com.tridium.ddf.comm.req.util.DdfRequestUtil;
import com.tridium.ddf.comm.rsp.BIDdfDiscoverResponse;
import com.tridium.ddf.discover.BDdfDiscoveryPreferences;
import com.tridium.ddf.discover.BIDdfDiscoveryLeaf;
import com.tridium.ddf.discover.BIDdfDiscoveryObject;
import com.tridium.ddf.discover.auto.BDdfAutoDiscoveryPreferences;
import com.tridium.ddf.identify.BDdfIdParams;
import com.tridium.ddf.identify.BIDdfDiscoverParams;
import com.tridium.ddfVideo.dvr.BDdfVideoDvr;
import com.tridium.ddfVideo.identify.BDdfVideoDeviceId;
import com.tridium.videoDriver.camera.BIVideoCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/** The cameras of a recorder, and the discovery that finds more. */
public class BDdfCameraDeviceExt extends BComponent
{
  public BDdfDiscoveryPreferences getDiscoveryPreferences() { return (BDdfDiscoveryPreferences)get("discoveryPreferences"); }

  public BIVideoCamera[] getAllCameras() { return getChildren(BIVideoCamera.class); }

  /**
   * Runs the discovery from the preferences' first parameters to their last, one request of
   * the parameters' request type per step on the recorder's communicator, and returns what the
   * responses list. A failed request ends the discovery with its cause.
   */
  public BIDdfDiscoveryObject[] discover()
  {
    BDdfAutoDiscoveryPreferences prefs = (BDdfAutoDiscoveryPreferences)getDiscoveryPreferences();
    BIDdfDiscoverParams last = ((BIDdfDiscoverParams)prefs.getMax()).getLast();
    List<BIDdfDiscoveryObject> found = new ArrayList<BIDdfDiscoveryObject>();
    for (BIDdfDiscoverParams p = ((BIDdfDiscoverParams)prefs.getMin()).getFirst(); !p.isAfter(last); p = p.getNext())
    {
      BIDdfDiscoverRequest req = (BIDdfDiscoverRequest)p.getDiscoverRequestType().getInstance();
      req.setDiscoverParameters((BDdfIdParams)p);
      if (prefs.get("timeout") != null) req.setResponseTimeout((BRelTime)prefs.get("timeout"));
      if (prefs.get("retryCount") != null) req.setRemainingRetryCount(((BInteger)prefs.get("retryCount")).getInt());
      DdfRequestUtil.communicateSync(getDvr().getDdfCommunicator(), req);
      if (((BDdfRequest)req).getResponse() == null)
        throw new IllegalStateException("Discovery failed: " + ((BDdfRequest)req).getFaultCause());
      found.addAll(Arrays.asList(((BIDdfDiscoverResponse)((BDdfRequest)req).getResponse()).parseDiscoveryObjects(null)));
    }
    return found.toArray(new BIDdfDiscoveryObject[found.size()]);
  }

  /** True when a camera here already has the leaf's id. */
  public boolean isExisting(BIDdfDiscoveryLeaf leaf)
  {
    for (BIVideoCamera cam : getAllCameras())
      if (((BDdfVideoDeviceId)leaf).isExisting(((BDdfDevice)cam).getDeviceId(), null)) return true;
    return false;
  }

  /** Adds a camera of the recorder's camera type, named by the leaf and holding its id. */
  public BDdfVideoCamera addCamera(BIDdfDiscoveryLeaf leaf)
  {
    BDdfVideoCamera cam = (BDdfVideoCamera)getDvr().getVideoCameraType().getInstance();
    BDdfIdParams id = cam.getDeviceId();
    for (Property p : id.getProperties())
    {
      BValue v = ((BComplex)leaf).get(p.getName());
      if (v != null) id.set(p, v.newCopy(), null);
    }
    add(leaf.getDiscoveryName(), cam);
    return cam;
  }

  public BDdfVideoDvr getDvr() { return (BDdfVideoDvr)getParent(); }
}
