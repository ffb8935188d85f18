/*
 * Provides the TCP communicator for a Milestone DVR, holding an XML transmitter and receiver, an
 * unsolicited manager, a TCP helper and central credentials as properties. Recording requests
 * leave the normal request path: doCommunicate passes them to uploadInitiateRecordingEvent, which
 * starts a named worker thread that opens its own upload socket through the helper and writes the
 * request's bytes. The caller waits for the worker up to a socket connection timeout, interrupts
 * it if it is still running, closes its socket, and always notifies threads waiting on the
 * request. A change to the credentials runs the unsolicited manager's alive-interval handling.
 */
package com.tridium.milestone.comm;

import com.tridium.ddf.DdfFacets;
import com.tridium.ddf.comm.defaultComm.BDdfReceiver;
import com.tridium.ddf.comm.defaultComm.BDdfTransmitter;
import com.tridium.ddf.comm.defaultComm.BDdfUnsolicitedMgr;
import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddfIp.tcp.comm.BDdfTcpHelper;
import com.tridium.ddfIp.tcp.comm.multipleTransaction.BDdfTcpMutCommunicator;
import com.tridium.milestone.BMilestoneDvr;
import com.tridium.milestone.comm.req.BMilestoneCameraInitiateRecordingReq;
import com.tridium.videoDriver.dvr.BIVideoDvr;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneDvrTcpCommunicator
  extends BDdfTcpMutCommunicator
{
  public BDdfTransmitter getTransmitter() { return (BDdfTransmitter) get(transmitter); }
  public void setTransmitter(BDdfTransmitter v) { set(transmitter, v, null); }

  public BDdfReceiver getReceiver() { return (BDdfReceiver) get(receiver); }
  public void setReceiver(BDdfReceiver v) { set(receiver, v, null); }

  public BDdfUnsolicitedMgr getUnsolicitedMgr() { return (BDdfUnsolicitedMgr) get(unsolicitedMgr); }
  public void setUnsolicitedMgr(BDdfUnsolicitedMgr v) { set(unsolicitedMgr, v, null); }

  @Override
  public BDdfTcpHelper getTcpIpComm() { return (BDdfTcpHelper) get(tcpIpComm); }
  public void setTcpIpComm(BDdfTcpHelper v) { set(tcpIpComm, v, null); }

  public BMilestoneImageServerUserNameAndPassword getMilestoneCentralCredentials() { return (BMilestoneImageServerUserNameAndPassword) get(milestoneCentralCredentials); }
  public void setMilestoneCentralCredentials(BMilestoneImageServerUserNameAndPassword v) { set(milestoneCentralCredentials, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneDvrTcpCommunicator.class);

  public static final Property transmitter =
    newProperty(0, new BMilestoneTcpXmlTransmitter(), null);
  public static final Property receiver =
    newProperty(0, new BMilestoneTcpXmlReceiver(), null);
  public static final Property unsolicitedMgr = newProperty(0, new BMilestoneDvrTcpUnsolicitedMgr(), MGR_INCLUDE);
  public static final Property tcpIpComm = newProperty(4, new BMilestoneDvrTcpHelper(), null);
  public static final Property milestoneCentralCredentials = newProperty(0, new BMilestoneImageServerUserNameAndPassword(), DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));

  /**
   * When the central credentials change, the unsolicited manager's alive
   * interval handling is run right away.
   */
  @Override
  public void changed(Property p, Context cx)
  {
    // Only the credentials slot triggers anything here; changes to any other property are ignored
    // by this override.
    if ( p.equals(milestoneCentralCredentials) )
    {
      ((BMilestoneDvrTcpUnsolicitedMgr) getUnsolicitedMgr()).doAliveIntervalExpired();
    }
  }
  
  @Override
  public void doCommunicate(BIDdfRequest iddfRequest)
  {
      // Recording requests never reach super.doCommunicate, and any exception from the upload is
      // logged instead of being passed on to the caller.
      if ( iddfRequest instanceof BMilestoneCameraInitiateRecordingReq )
      {
          BMilestoneCameraInitiateRecordingReq req = (BMilestoneCameraInitiateRecordingReq) iddfRequest;
          try
          {
              uploadInitiateRecordingEvent(req);
          }
          catch (Exception e)
          {
              getLog().error("Error while initiating rrecording.", e);
          }
          
          // Returning here keeps the base class from also processing the same request.
          return;
      }
      
      super.doCommunicate(iddfRequest);
  }

  /**
   * Each instance uploads one request over its own socket. It is created, started and joined only
   * by uploadInitiateRecordingEvent.
   */
  public static class EstablishUploadEventConnection
      extends Thread
  {
      public EstablishUploadEventConnection(BMilestoneDvrTcpCommunicator communicator, BMilestoneCameraInitiateRecordingReq request)
      {
          // The thread name includes the camera id, so camera id 7 gives a thread named
          // "InitiateRecording.Camera7".
          super("InitiateRecording.Camera"+request.getMilestoneCameraId());
          _communicator = communicator;
          // The request is turned into bytes when the worker is built, not when it runs.
          initiateRecordingEventMessage = request.toByteArray();
      }

      @Override
      public void run()
      {
          // The cast works because the default tcpIpComm value is a BMilestoneDvrTcpHelper.
          BMilestoneDvrTcpHelper helper = (BMilestoneDvrTcpHelper)_communicator.getTcpIpComm();
          try
          {
              if ( _communicator.getLog().isTraceOn() )
              {
                  _communicator.getLog().trace("Opening socket to Milestone server for uploading a recording event");
              }
              // The socket is stored in the shared field before anything is written, so the caller
              // can close it if the join times out.
              uploadEventsSocket = helper.createUploadEventSocket();
              OutputStream os = uploadEventsSocket.getOutputStream();
              if ( _communicator.getLog().isTraceOn() )
              {
                  _communicator.getLog().trace("Uploading recording event to Milestone server: "+new String(initiateRecordingEventMessage));
              }
              os.write(initiateRecordingEventMessage);
              os.flush();
              os.close();
          }
          catch (IOException e) 
          {
              _communicator.getLog().error("Unable to initiate recording", e);
              
          }
          finally
          {
              // The socket is null when createUploadEventSocket threw.
              if ( uploadEventsSocket != null )
              {
                  if ( _communicator.getLog().isTraceOn() )
                  {
                      _communicator.getLog().trace("Closing socket to Milestone server for uploading the recording event");
                  }
                  
                  try
                  {
                      uploadEventsSocket.close();
                  } 
                  catch (IOException e1)
                  {
                      _communicator.getLog().error("IOException while closing socket to Milestone server for uploading the recording event", e1);
                  }
              }
          }

      }
      
      /**
       * Written by the upload thread and read by the caller after join; volatile, so the caller
       * sees the socket that the upload thread made.
       */
      volatile Socket uploadEventsSocket;
      
      //  MUST set in constructor
      protected byte[] initiateRecordingEventMessage;
      
      private final BMilestoneDvrTcpCommunicator _communicator;
  };
  
  /**
   * Runs on the caller's thread and blocks for at most the join timeout. InterruptedException from
   * join or IOException from close reaches doCommunicate, which logs it. The finally block
   * notifies the request in every case.
   */
  public void uploadInitiateRecordingEvent(BMilestoneCameraInitiateRecordingReq req) throws Exception
  {
      try
      {

          // The result is null when no BIVideoDvr ancestor exists. In that case only a trace
          // message is logged, and the request is still notified.
          BMilestoneDvr dvr = getMilestoneDvr();
          if(dvr != null)
          {
              if ( getLog().isTraceOn() )
              {
                  getLog().trace("Initiating recording for camera...");
              }
              
              BMilestoneDvrCommunicator dvrCommunicator = dvr.getMilestoneDvrCommunicator();
              
              EstablishUploadEventConnection ec = new EstablishUploadEventConnection(this, req);
              ec.start();
              // The timeout comes from the DVR communicator's TCP helper, not from this object's
              // helper. A 5-second timeout gives join(5000). A value of 0 makes join wait with no
              // limit.
              ec.join(dvrCommunicator.getTcpCommunicator().getTcpIpComm().getSocketConnectionTimeout().getMillis());
              if ( ec.isAlive() )
              {
                  // The interrupt only flags the thread. Closing its socket below is what makes a
                  // blocked write fail with a SocketException.
                  ec.interrupt();
              }
              
              // The socket is still null if the worker has not yet connected. Calling close on a
              // socket the worker already closed has no effect.
              if ( ec.uploadEventsSocket != null )
              {
                  ec.uploadEventsSocket.close();
              }
              
              if ( getLog().isTraceOn() )
              {
                  getLog().trace("Finished initiating recording for camera.");
              }
          }
          else
          {
              if ( getLog().isTraceOn() )
              {
                  getLog().trace("Unable to determine DVR for camera to initiate recording");
              }
          }
      }
      finally
      {
          // The monitor of req must be held to call notifyAll, or it throws
          // IllegalMonitorStateException. This wakes any thread waiting on this request object.
          synchronized (req)
          { 
              req.notifyAll();
          }

      }
      
  }

  public BMilestoneDvr getMilestoneDvr()
  {
      // A nearest BIVideoDvr ancestor that is not a BMilestoneDvr causes a ClassCastException
      // here. A null result passes through unchanged.
      return(BMilestoneDvr)getDvr();
  }
  public BIVideoDvr getDvr()
  {
    BComplex parent = this.getParent();
    // Walks up the parent chain to the nearest ancestor that implements BIVideoDvr. The loop
    // returns null if no such ancestor exists, for example when this communicator is not mounted
    // under a DVR.
    while (parent != null && !(parent instanceof BIVideoDvr)) {
      parent = parent.getParent();
    }
    return (BIVideoDvr)parent;
  }
}
