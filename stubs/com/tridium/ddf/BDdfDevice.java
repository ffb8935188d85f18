// Stand-in for the host framework's driver device: only the members the driver calls.
package com.tridium.ddf;

import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.req.BIDdfPingRequest;
import com.tridium.ddf.comm.req.util.DdfRequestUtil;
import com.tridium.ddf.identify.BDdfIdParams;

import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

/**
 * A device of a driver network. It pings with the request its id names, and starts its
 * communicator once everything below it has started.
 */
public abstract class BDdfDevice extends BComponent
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public static final Property faultCause = newProperty(0, "", null);
  public static final Action ping = newAction(0, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }

  public BDdfIdParams getDeviceId() { return (BDdfIdParams)get("deviceId"); }
  public BIDdfCommunicator getDdfCommunicator() { return (BIDdfCommunicator)get("communicator"); }

  /** The network above this device. */
  public BDdfNetwork getNetwork()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BDdfNetwork)) c = c.getParent();
    return (BDdfNetwork)c;
  }

  public void descendantsStarted() throws Exception
  {
    getDdfCommunicator().startCommunicating();
  }

  public void ping() { invoke(ping, null, null); }

  /** Communicates the ping request and reports the outcome to pingOk or pingFail. */
  public void doPing()
  {
    BIDdfPingRequest req = makePingRequest();
    DdfRequestUtil.communicateSync(getDdfCommunicator(), req);
    if (((BDdfRequest)req).getResponse() != null) pingOk();
    else pingFail(((BDdfRequest)req).getFaultCause());
  }

  /** A new request of the type the device id names, for this device. */
  public BIDdfPingRequest makePingRequest()
  {
    BIDdfPingRequest req = (BIDdfPingRequest)getDeviceId().getPingRequestType().getInstance();
    ((BDdfRequest)req).setDeviceId(getDeviceId());
    return req;
  }

  /** Clears the down status and its reason; a configuration fault keeps its reason. */
  public void pingOk()
  {
    BStatus s = getStatus();
    set(status, BStatus.make(s.isFault(), false), null);
    if (!s.isFault()) setString(faultCause, "", null);
  }

  /** Marks the device down with the reason, unless a configuration fault's reason stands. */
  public void pingFail(String cause)
  {
    BStatus s = getStatus();
    set(status, BStatus.make(s.isFault(), true), null);
    if (!s.isFault()) setString(faultCause, cause == null ? "" : cause, null);
  }

  /** Marks the configuration as faulty; nothing more. */
  public void configFatal(String cause)
  {
    set(status, BStatus.make(true, getStatus().isDown()), null);
    setString(faultCause, cause == null ? "" : cause, null);
  }

  public void configOk()
  {
    set(status, BStatus.make(false, getStatus().isDown()), null);
  }
}
