/*
 * Handles unsolicited XML messages pushed over TCP by the Milestone server. Each frame's
 * "milestoneSurveillance" root is routed by its child element. A reply that reports an enabled
 * UserLoginManager triggers a central login request. A bubble sets motion or external event points
 * on the DVR's cameras. An alive message restarts a watchdog. The watchdog is scheduled for three
 * times the interval passed to aliveIntervalReceived, and restarts the TCP socket manager if no
 * alive message arrives in time. The aliveInterval and aliveIntervalTicket fields are shared by
 * the reset path and the scheduler callback.
 */
package com.tridium.milestone.comm;

import com.tridium.ddf.clock.BDdfScheduler;
import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.defaultComm.BDdfUnsolicitedMgr;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfIp.tcp.comm.TcpSocketManager;
import com.tridium.ddfVideo.event.BDdfVideoEventStatus;
import com.tridium.milestone.BMilestoneCamera;
import com.tridium.milestone.BMilestoneDvr;
import com.tridium.milestone.comm.req.BMilestoneCentralLoginReq;
import com.tridium.milestone.comm.req.MilestoneReqUtil;
import com.tridium.milestone.event.BMilestoneEventCameraExt;
import com.tridium.milestone.event.BMilestoneEventPointId;
import com.tridium.milestone.event.BMilestoneEventProxyExt;
import com.tridium.milestone.event.BMilestoneEventTypeEnum;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.event.BVideoEvent;

import javax.baja.control.BControlPoint;
import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

public class BMilestoneDvrTcpUnsolicitedMgr extends BDdfUnsolicitedMgr
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "aliveIntervalExpired"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code aliveIntervalExpired} action.
   * Call back by BDdfScheduler if aliveInterval expires
   * @see com.tridium.milestone.comm.BMilestoneDvrTcpUnsolicitedMgr#aliveIntervalExpired()
   */
  public static final Action aliveIntervalExpired = newAction(0, null);

  /**
   * Invoke the {@code aliveIntervalExpired} action.
   * Call back by BDdfScheduler if aliveInterval expires
   * @see com.tridium.milestone.comm.BMilestoneDvrTcpUnsolicitedMgr#aliveIntervalExpired
   */
  public void aliveIntervalExpired() { invoke(aliveIntervalExpired, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneDvrTcpUnsolicitedMgr.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  protected final static Log log = Log.getLog("milestone.tcpUnsolMgr");
  /**
   * Ticket for the pending watchdog expiry, kept so each reset can cancel it before scheduling the
   * next one.
   */
  protected Clock.Ticket aliveIntervalTicket;

  /**
   * Returns false when there is no communicator or it has no log. trace() does no null checks, so
   * callers should guard it with this.
   */
  protected boolean isTraceOn()
  {
    BIDdfCommunicator comm = this.getDdfCommunicator();
    if (comm != null)
    {
      Log l = comm.getLog();
      return l != null ? l.isTraceOn():false;
    }
    return false;
  }

  /**
   * Assumes the communicator and its log are both present.
   */
  protected void trace(String message)
  {
    this.getDdfCommunicator().getLog().trace(message);
  }

  /**
   * Children are checked in a fixed order: reply, then bubble, then alive. A root holding more
   * than one of them is handled only by the first found. DdfResponseException is swallowed only
   * for replies; the same exception from processBubble propagates to the caller.
   */
  @Override
  public void processUnsolicitedFrame(IDdfDataFrame frame) throws Exception
  {
    XElem root = MilestoneReqUtil.getElem(frame, "milestoneSurveillance");

    XElem reply = root.elem("reply");
    if (reply == null)
    {
      XElem bubble = root.elem("bubble");
      if (bubble == null)
      {
        XElem alive = root.elem("alive");
        if (alive == null)
        {
          if (isTraceOn())
          {
            trace("The most recently received frame contains an unsupported unsolicited XML message.");
          }
        }
        else
        {
          this.processAlive(alive);
        }
      }
      else
      {
        this.processBubble(bubble);
      }
    }
    else
    {
      try
      {
        this.processReply(reply);
      }
      catch (DdfResponseException e)
      {
        // unrecognized replies are ignored
      }
    }
  }

  /**
   * Each alive message pushes the watchdog deadline out by another three alive intervals.
   */
  protected void processAlive(XElem alive)
  {
    if (log.isTraceOn())
    {
      log.trace(this.getSlotPath().toDisplayString() + " - Received XML alive notification. ");
    }
    this.resetAliveIntervalExpirationTimer();
  }

  /**
   * Accepts only base "XMLSimpleReply", classification "UserLoginManager" and status "Enabled";
   * every other combination throws DdfResponseException, which processUnsolicitedFrame ignores.
   * The id is parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException,
   * which the caller's handler does not catch.
   */
  protected void processReply(XElem reply) throws DdfResponseException
  {
    if (log.isTraceOn())
    {
      log.trace(this.getSlotPath().toDisplayString() +  " Received XML reply message.");
    }

    String base = MilestoneReqUtil.getText(reply, "base");

    if ("XMLSimpleReply".equals(base))
    {
      // base is good

      XElem object = MilestoneReqUtil.getElem(reply, "object");

      String classification = MilestoneReqUtil.getText(object, "classification");

      if ("UserLoginManager".equals(classification))
      {
        String status = MilestoneReqUtil.getText(object, "status");
        if ("Enabled".equals(status))
        {
          int userLoginManagerId = Integer.parseInt(MilestoneReqUtil.getText(object, "id"));
          if (log.isTraceOn())
            log.trace(this.getSlotPath().toDisplayString() +  " - Good reply. Status Enabled. userLoginManagerId=" + userLoginManagerId);
          BMilestoneDvrTcpCommunicator comm = (BMilestoneDvrTcpCommunicator)this.getDdfCommunicator();
          // The login request carries the manager id from the reply together with the username and
          // plain password string from the communicator's central credentials.
          comm.communicate(new BMilestoneCentralLoginReq
              (this,
                  userLoginManagerId,
                  comm.getMilestoneCentralCredentials().getUsername(),
                  comm.getMilestoneCentralCredentials().getPassword().getString()));
        }
        else
        {
          // The value is replaced by the placeholder text when it is blank or whitespace only.
          throw new DdfResponseException("Unrecognized 'status' in reply: status=" + (status.trim().length() > 0 ? status:"<null>"));
        }
      }
      else
      {
        throw new DdfResponseException("Unrecognized 'classification' in reply: classification=" + (classification.trim().length() > 0 ? classification:"<null>"));
      }
    }
    else
    {
      throw new DdfResponseException("Unrecognized 'base' in reply: base=" + (base.trim().length() > 0 ? base:"<null>"));
    }
  }

  /**
   * Alive interval in seconds; zero or less disables the watchdog. For example, an interval of 10
   * schedules expiry 30 seconds after each reset.
   */
  protected int aliveInterval;
  public void aliveIntervalReceived(int interval)
  {
    this.aliveInterval = interval;
    resetAliveIntervalExpirationTimer();
  }

  /**
   * The old ticket is cancelled before any new one is made, so only the latest deadline can fire.
   * If the interval is zero or negative, the old ticket is cancelled and nothing replaces it.
   */
  protected void resetAliveIntervalExpirationTimer()
  {
    if (aliveIntervalTicket != null) aliveIntervalTicket.cancel();
    if (aliveInterval > 0)
      aliveIntervalTicket = BDdfScheduler.INSTANCE.schedule(this, BRelTime.makeSeconds(3*aliveInterval), aliveIntervalExpired, null);
  }

  /**
   * Runs as the aliveIntervalExpired action when the scheduler ticket fires. It does nothing if
   * the communicator or socket manager is missing. It does not reschedule itself; the watchdog
   * resumes on the next alive message or aliveIntervalReceived call.
   */
  public void doAliveIntervalExpired()
  {
    // Reconnect by restarting the socket manager.
    BMilestoneDvrTcpCommunicator comm = (BMilestoneDvrTcpCommunicator)this.getDdfCommunicator();
    if (comm != null)
    {
      TcpSocketManager tcpMgr = comm.getTcpSocketManager();
      if (tcpMgr != null)
      {
        tcpMgr.stopSocketManager();
        tcpMgr.startSocketManager();
      }
    }
  }

  /**
   * Scans every event point on every camera of the owning DVR. Each point of type external whose
   * name, id and status all equal the bubble's values gets an off-normal custom event, so several
   * points can fire for one bubble. For example, id "5", name "Door" and status "Open" give the
   * description "5:Door:Open". Unlike the motion path, camera status is not checked here.
   */
  protected void processExternalEvent(final XElem bubble, final String id, final String name, final String status) throws DdfResponseException
  {
    // Read once so every matching point gets the same bubble spawn time.
    BAbsTime spawn = MilestoneReqUtil.getTime(bubble, "spawnTime");

    BIVideoCamera[] allCams = ((BMilestoneDvr)((BMilestoneDvrTcpCommunicator)this.getDdfCommunicator()).getDdfCommunicatingParent()).getCameras().getAllCameras();
    for(int i = 0; i < allCams.length; ++i)
    {
      BMilestoneEventCameraExt events = (BMilestoneEventCameraExt)((BMilestoneCamera)allCams[i]).getEvents();
      BControlPoint[] evtPts = events.getPoints();
      for(int j = 0; j < evtPts.length; ++j)
      {
        BMilestoneEventProxyExt proxyExt = (BMilestoneEventProxyExt)evtPts[j].getProxyExt();
        BMilestoneEventPointId evtId = (BMilestoneEventPointId)proxyExt.getPointId();
        if ((evtId.getMilestoneEventType() == BMilestoneEventTypeEnum.external)
            && evtId.getMilestoneEventName().equals(name)
            && evtId.getMilestoneEventId().equals(id)
            && evtId.getMilestoneEventStatus().equals(status))
        {
          BVideoEvent event = BVideoEvent.makeOffNormalEvent();
          event.setEventType(BVideoEventTypesEnum.customEvent);
          event.setDescription(id + ':' + name + ':' + status);
          event.setTimestamp(spawn);
          proxyExt.readOk(new BDdfVideoEventStatus(event));
        }
      }
    }
  }

  /**
   * A null or empty guid does nothing. Only cameras with valid status are examined, and only the
   * camera whose Milestone guid equals the bubble's guid gets a motion-started event on each of
   * its motionDetected points.
   */
  protected void updateMotionDetectedPointInCamera(final XElem bubble, final String guid) throws DdfResponseException
  {
    if ((guid != null) && (guid.length() > 0))
    {
      BAbsTime spawn = MilestoneReqUtil.getTime(bubble, "spawnTime");

      BIVideoCamera[] allCams = ((BMilestoneDvr)((BMilestoneDvrTcpCommunicator)this.getDdfCommunicator()).getDdfCommunicatingParent()).getCameras().getAllCameras();
      for(int i = 0; i < allCams.length; ++i)
      {
        BMilestoneCamera cam = (BMilestoneCamera)allCams[i];
        if (cam.getStatus().isValid())
        {
          // This ping happens for every valid camera that has never pinged, whether or not its
          // guid matches.
          if (!cam.getHasPingedAtLeastOnce())
            cam.ping();

          if (guid.equals(cam.getMilestoneGuid()))
          {
            BMilestoneEventCameraExt evtExt = (BMilestoneEventCameraExt)cam.getEvents();
            BControlPoint[] evtPoints = evtExt.getPoints();
            for(int j = 0; j < evtPoints.length; ++j)
            {
              BMilestoneEventProxyExt ext = (BMilestoneEventProxyExt)evtPoints[j].getProxyExt();
              BMilestoneEventPointId pntId = (BMilestoneEventPointId)ext.getPointId();
              if (pntId.getMilestoneEventType() == BMilestoneEventTypeEnum.motionDetected)
              {
                BVideoEvent event = BVideoEvent.makeMotionStarted();
                event.setTimestamp(spawn);
                ext.readOk(new BDdfVideoEventStatus(event));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Requires the source object to be classified "EngineElement"; anything else is only traced. A
   * nested "CameraElement" is handled as motion by guid. Any other nested classification is
   * treated as an external event keyed by id, name and status.
   */
  protected void processBubble(XElem bubble) throws DdfResponseException
  {
    if (log.isTraceOn())
    {
      log.trace(this.getSlotPath().toDisplayString() + " - Received XML bubble message.");
    }

    XElem source = MilestoneReqUtil.getElem(bubble, "source");
    XElem sourceObject = MilestoneReqUtil.getElem(source, "object");
    String primaryClassification = MilestoneReqUtil.getText(sourceObject, "classification");

    if ("EngineElement".equals(primaryClassification))
    {
      XElem secondaryObject = MilestoneReqUtil.getElem(sourceObject, "object");

      String secondaryClassification = MilestoneReqUtil.getText(secondaryObject, "classification");

      if ("CameraElement".equals(secondaryClassification))
      {
        String guid = MilestoneReqUtil.getText(secondaryObject, "guid");

        // process camera elements here
        updateMotionDetectedPointInCamera(bubble, guid);
      }
      else
      {
        // process non-camera elements as external events
        String id = MilestoneReqUtil.getText(secondaryObject, "id");
        String name = MilestoneReqUtil.getText(secondaryObject, "name");
        String status = MilestoneReqUtil.getText(secondaryObject, "status");
        processExternalEvent(bubble, id, name, status);
      }
    }
    else
    {
      if (isTraceOn())
        trace("Unexpected primary classification on bubble message: " + primaryClassification + "\nIgnoring bubble message.");
    }
  }

}
