package com.tridium.milestone.comm;

import com.tridium.ddf.DdfFacets;
import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.BIDdfReceiver;
import com.tridium.ddf.comm.BIDdfTransactionMgr;
import com.tridium.ddf.comm.BIDdfTransmitter;
import com.tridium.ddf.comm.BIDdfUnsolicitedMgr;
import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.poll.BIDdfPollScheduler;
import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.milestone.BMilestoneDvr;
import com.tridium.milestone.comm.req.BMilestoneCameraInitiateRecordingReq;
import com.tridium.milestone.comm.req.CentralApiReq;
import com.tridium.milestone.comm.req.ImageServerApiHttpReq;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The communication component that contains the master comm for milestone DvrStation.
 *
 */
public class BMilestoneDvrCommunicator extends BComponent implements BIDdfCommunicator
{

  ////////////////////////////////////////////////////////////////
  // Name, Slot Config, Comp
  ////////////////////////////////////////////////////////////////

  /**
   * IP address of the milestone engine.
   */
  public static final Property milestoneEngineIpAddress = 
    newProperty(0, "###.###.###.###", MGR_INCLUDE);

  /**
   * Port with which to issue image server http commands.
   */
  public static final Property milestoneImageServerPort = 
    newProperty(0, 80,  DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));

  /**
   * Port with which to issue central api commands.
   */
  public static final Property milestoneCentralPort = 
    newProperty(0, 1237,  DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));

  /**
   * Upload events command to dvr tcp port
   */
  public static final Property uploadEventsPort = 
    newProperty(0, 1234,  DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));


  /*
  * HttpCommunicator
  */
  public static final Property httpCommunicator =
    newProperty(0, new BMilestoneDvrHttpCommunicator(), MGR_INCLUDE);



 /*
  * TcpCommunicator
  */
  public static final Property tcpCommunicator =
    newProperty(0, new BMilestoneDvrTcpCommunicator(), MGR_INCLUDE);


  ////////////////////////////////////////////////////////////////
  // PropertyGet/Set 
  ////////////////////////////////////////////////////////////////    

  //ip address
  public String getMilestoneEngineIpAddress() { return getString(milestoneEngineIpAddress); }
  public void setMilestoneEngineIpAddress(String x) { setString(milestoneEngineIpAddress, x, null); }

  public int getMilestoneImageServerPort() { return getInt(milestoneImageServerPort); }
  public void setMilestoneImageServerPort(int x) { setInt(milestoneImageServerPort, x, null); }

  public int getMilestoneCentralPort() { return getInt(milestoneCentralPort); }
  public void setMilestoneCentralPort(int x) { setInt(milestoneCentralPort, x, null); }

  public int getUploadEventsPort() { return getInt(uploadEventsPort); }
  public void setUploadEventsPort(int x) { setInt(uploadEventsPort, x, null); }

  public BMilestoneDvrHttpCommunicator getHttpCommunicator() { return (BMilestoneDvrHttpCommunicator) get(httpCommunicator); }
  public void setHttpCommunicator(BMilestoneDvrHttpCommunicator x) { set(httpCommunicator, x, null); }

  public BMilestoneDvrTcpCommunicator getTcpCommunicator() { return (BMilestoneDvrTcpCommunicator) get(tcpCommunicator); }
  public void setTcpCommunicator(BMilestoneDvrTcpCommunicator x) { set(tcpCommunicator, x, null); }


/////////////////////////////////////////////////////////////////////////////////
//BComponentImplementation
/////////////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * Get the ip address specific to this milestone dvr including port
   * this is the address responsible for handling image server requests.
   */
  public BDdfIpAddressPort getImageServerIpAddressPort()
  {
    // A new address object is built on each call from the current engine IP and port, so it
    // reflects later property changes.
    return new BDdfIpAddressPort( getMilestoneEngineIpAddress(),  getMilestoneImageServerPort());
  }

  /**
   * Get the ip address specific to this milestone dvr including port
   * this is the address responsible for handling central api requests.
   */
  public BDdfIpAddressPort getMilestoneCentralIpAddressPort()
  {
    return new BDdfIpAddressPort( getMilestoneEngineIpAddress(),  getMilestoneCentralPort());
  }
  
  /**
   * Get the ip address for the upload events tcp port.
   *
   * @return destination address to send upload events to.
   */
  public BDdfIpAddressPort getUploadEventsAddressPort()
  {
    return new BDdfIpAddressPort( getMilestoneEngineIpAddress(),  getUploadEventsPort());
  }

  public BMilestoneDvr getMilestoneDvr()
  {
    if (milestoneDvr == null)
    {
      // The cast assumes the parent is a BMilestoneDvr. The first result is cached, so a later
      // reparenting is not seen.
      milestoneDvr = (BMilestoneDvr) getParent();
    }
    return milestoneDvr;
  }

  protected BMilestoneDvr milestoneDvr;

  /**
   * Route the request to the appropriate communicator based request.
   * @param request
   */
  public synchronized void communicate(BIDdfRequest request)
  {
    // Requests are routed by type, with the order deciding which class wins. Central API requests
    // are told this communicator before being sent over TCP. Any other request type is silently
    // dropped.
    if (request instanceof ImageServerApiHttpReq)
    {
      getHttpCommunicator().communicate(request);
    }
    else if (request instanceof CentralApiReq)
    {
      ((CentralApiReq)request).setCommunicator(this);
      getTcpCommunicator().communicate(request);
    }
    else if (request instanceof BMilestoneCameraInitiateRecordingReq)
    {
      getTcpCommunicator().communicate(request);
    }

  }

  public BIDdfPollScheduler getDdfPollScheduler() throws IllegalAccessException
  {
    // Polling, receiving, transactions, transmitting, unsolicited handling and logging are all
    // delegated to the HTTP communicator. The TCP side is reached only through communicate, start
    // and stop.
    return getHttpCommunicator().getDdfPollScheduler();
  }

  public BIDdfReceiver getDdfReceiver()
  {
    return getHttpCommunicator().getDdfReceiver();
  }

  public BIDdfTransactionMgr getDdfTransactionMgr()
  {
    return getHttpCommunicator().getDdfTransactionMgr();
  }

  public BIDdfTransmitter getDdfTransmitter()
  {
    return getHttpCommunicator().getDdfTransmitter();
  }

  public BIDdfUnsolicitedMgr getDdfUnsolicitedMgr()
  {
    return getHttpCommunicator().getDdfUnsolicitedMgr();
  }

  public Log getLog()
  {
    return getHttpCommunicator().getLog();
  }

  public void startCommunicating()
  {
    getHttpCommunicator().startCommunicating();
    getTcpCommunicator().startCommunicating();
  }

  public void stopCommunicating()
  {
    getHttpCommunicator().stopCommunicating();
    getTcpCommunicator().stopCommunicating();
  }

  /*
   * Restarts communication when the engine address or the central port changes.
   */
  public void changed(Property property, Context context)
  {
    // Only the engine address and central port trigger a restart, and only while running. Changing
    // the image server or upload port needs no restart here.
    if (isRunning() && (property.equals(milestoneEngineIpAddress) || property.equals(milestoneCentralPort)))
    {
      ((BMilestoneDvrTcpUnsolicitedMgr)getTcpCommunicator().getUnsolicitedMgr()).doAliveIntervalExpired();
      // Calling the alive-interval handler first makes the TCP side act on an expired interval.
      // The HTTP communicator is then restarted so it picks up the new address.
      getHttpCommunicator().stopCommunicating();
      getHttpCommunicator().startCommunicating();
    }
  }

  /////////////////////////////////////////////////////////////////////////////////
  //Type
  /////////////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BMilestoneDvrCommunicator.class);
}
