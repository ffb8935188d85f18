package com.tridium.milestone.comm;

import com.tridium.ddf.comm.defaultComm.BDdfReceiver;
import com.tridium.ddf.comm.defaultComm.BDdfTransmitter;
import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.comm.req.util.DdfRequestUtil;
import com.tridium.ddfHttp.comm.BDdfHttpCommunicator;
import com.tridium.milestone.BMilestoneDvr;
import com.tridium.milestone.comm.req.BMilestoneSessionPingReq;
import com.tridium.milestone.comm.req.BMilestoneSessionStartReq;
import com.tridium.milestone.comm.req.BMilestoneSessionStopReq;
import com.tridium.milestone.comm.req.ImageServerApiHttpReq;

import java.util.StringTokenizer;

import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Communicator for the image server's HTTP interface; it owns one session id at a time, keeps it
 * alive with a ping thread and closes stale sessions from earlier runs before opening a new one.
 */
public class BMilestoneDvrHttpCommunicator extends BDdfHttpCommunicator
{
/*-
java.ignore.javadoc
-*/

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  protected Object sessionTracking = new Object();

  /**
   * Only used to give each ping thread a distinct name; it is incremented without locking, so two
   * timers created at once may share a number.
   */
  protected static int nextSessionPingTimerId = 1;
  
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "transmitter"

  /**
   * Slot for the {@code transmitter} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#getTransmitter
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#setTransmitter
   */
  public static final Property transmitter = newProperty(0, new com.tridium.milestone.comm.BMilestoneDvrHttpTransmitter(), null);
  
  /**
   * Get the {@code transmitter} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#transmitter
   */
  public BDdfTransmitter getTransmitter() { return (BDdfTransmitter)get(transmitter); }
  
  /**
   * Set the {@code transmitter} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#transmitter
   */
  public void setTransmitter(BDdfTransmitter v) { set(transmitter, v, null); }

  //endregion Property "transmitter"

  //region Property "receiver"

  /**
   * Slot for the {@code receiver} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#getReceiver
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#setReceiver
   */
  public static final Property receiver = newProperty(0, new com.tridium.milestone.comm.BMilestoneDvrHttpReceiver(), null);
  
  /**
   * Get the {@code receiver} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#receiver
   */
  public BDdfReceiver getReceiver() { return (BDdfReceiver)get(receiver); }
  
  /**
   * Set the {@code receiver} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#receiver
   */
  public void setReceiver(BDdfReceiver v) { set(receiver, v, null); }

  //endregion Property "receiver"

  //region Property "recentSessionIds"

  /**
   * Slot for the {@code recentSessionIds} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#getRecentSessionIds
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#setRecentSessionIds
   */
  public static final Property recentSessionIds = newProperty(4, "", null);
  
  /**
   * Get the {@code recentSessionIds} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#recentSessionIds
   */
  public String getRecentSessionIds() { return getString(recentSessionIds); }
  
  /**
   * Set the {@code recentSessionIds} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#recentSessionIds
   */
  public void setRecentSessionIds(String v) { setString(recentSessionIds, v, null); }

  //endregion Property "recentSessionIds"

  //region Property "maxRecentSessionsToClose"

  /**
   * Slot for the {@code maxRecentSessionsToClose} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#getMaxRecentSessionsToClose
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#setMaxRecentSessionsToClose
   */
  public static final Property maxRecentSessionsToClose = newProperty(4, 100, null);
  
  /**
   * Get the {@code maxRecentSessionsToClose} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#maxRecentSessionsToClose
   */
  public int getMaxRecentSessionsToClose() { return getInt(maxRecentSessionsToClose); }
  
  /**
   * Set the {@code maxRecentSessionsToClose} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#maxRecentSessionsToClose
   */
  public void setMaxRecentSessionsToClose(int v) { setInt(maxRecentSessionsToClose, v, null); }

  //endregion Property "maxRecentSessionsToClose"

  //region Action "startSession"

  /**
   * Slot for the {@code startSession} action.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#startSession()
   */
  public static final Action startSession = newAction(0, null);
  
  /**
   * Invoke the {@code startSession} action.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#startSession
   */
  public void startSession() { invoke(startSession, null, null); }

  //endregion Action "startSession"

  //region Action "stopSession"

  /**
   * Slot for the {@code stopSession} action.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#stopSession()
   */
  public static final Action stopSession = newAction(0, null);
  
  /**
   * Invoke the {@code stopSession} action.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator#stopSession
   */
  public void stopSession() { invoke(stopSession, null, null); }

  //endregion Action "stopSession"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneDvrHttpCommunicator.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Override BDdfHttpCommunicator methods. 
////////////////////////////////////////////////////////////////
  
  /**
   * Override getUrlAddress to use the Milestone image server address.
   */
  public String getUrlAddress()
  {
    // Address and port come from the parent DVR communicator, so this component must sit directly
    // under a BMilestoneDvrCommunicator or the cast in getDvrCommunicator fails.
    return getDvrCommunicator().getImageServerIpAddressPort().getIpAddress();
  }

  /**
   * Override getPort to use the Milestone image server port.
   */
  public int getPort()
  {
    return getDvrCommunicator().getImageServerIpAddressPort().getIpPort();
  }

////////////////////////////////////////////////////////////////
// BMilestoneDvrHttpCommunicator methods. 
////////////////////////////////////////////////////////////////
  
  /**
   * Get the parent BMilestoneDvr.
   */
  public BMilestoneDvr getMilestoneDvr()
  {
    // Cached on first use; if the component is moved to another parent, the cached value keeps
    // pointing at the old one.
    if (dvr == null)
      dvr = (BMilestoneDvr)getDvrCommunicator().getParent();
    
    return dvr;
  }
  protected BMilestoneDvr dvr;
    
  /**
   * Get the parent BMilestoneDvrCommunicator.
   */
  public BMilestoneDvrCommunicator getDvrCommunicator()
  {
    if (dvrCommunicator == null)
      dvrCommunicator = (BMilestoneDvrCommunicator)getParent();

    return dvrCommunicator; 
  }
  protected BMilestoneDvrCommunicator dvrCommunicator; 

  /**
   * Serializes every request through this communicator, so a session request and an image request
   * never run at the same time.
   */
  protected Object commSynchronizer = new Object();

  /* 
   * This overides the super class method, because we need to set the Communicator, so
   * The request can access the milestone session and the communicator.
   */
  public void communicate(BIDdfRequest request)
  {
    synchronized(commSynchronizer)
    {
      // Image server requests need this communicator to read the current session id; other request
      // types pass through unchanged.
      if (request instanceof ImageServerApiHttpReq)
      {
        ((ImageServerApiHttpReq)request).setCommunicator(this);
      }
      super.communicate(request);
    }
  }
  
  /**
   * The session start runs off this thread because it sends requests synchronously and would block
   * startup until the server answers.
   */
  public synchronized void startCommunicating()
  {
    super.startCommunicating();
    
    new Thread(getName()+".startCommunicating")
    {
      public void run()
      {
        doStartSession();
      }
    }.start();
  }

  public void stopCommunicating()
  {
    // Stop is sent before the ping timer is halted and before the base class stops, because the
    // stop request still needs a running communicator.
    if (milestoneSessionId != null)
    {
      if ( getLog().isTraceOn() )
      {
        getLog().trace( "Sending stop..." );
      }
      doStopSessionSync(milestoneSessionId);
    }
    if ( sessionPingTimer != null )
      sessionPingTimer.stopPingTimer();

    super.stopCommunicating();
  }
  
  
////////////////////////////////////////////////////////////////
// Milestone Session Tracking
////////////////////////////////////////////////////////////////
  
  public void doStartSession()
  {
    String threadName = "StartSession:MilestoneDvrHttpCommunicator";
    Object handle = getHandle();
    
    if (handle != null) threadName += (":" + handle);
    
    new Thread(threadName)
    {
      public void run()
      {
        // Sessions left from earlier runs are closed first, so the server is not left holding
        // sessions this station no longer uses.
        closeRecentMilestoneSessions();
        doStartSessionSync();
      }
    }.start();
  }

  /*
   * Adds the session id to the recent list so it can be closed on the next start.
   */
  protected void rememberMilestoneSession( String sessionId )
  {
    synchronized( sessionTracking )
    {
      int maxRecentSessionsToClose = getMaxRecentSessionsToClose();
      String oldSessions = getRecentSessionIds();
      String newSessions = "";
      int i = 0;
      StringTokenizer token = new StringTokenizer(oldSessions, ";");
      // The pre-increment keeps at most max minus one old ids, so adding the new one gives at most
      // max in total. Each pass prepends, so the kept ids come out in reverse order; with max 3
      // and "c;b;a;", adding "d" gives "d;b;c;".
      while ( token.hasMoreTokens() && ++i < maxRecentSessionsToClose )
      {
        newSessions = token.nextToken() +';' + newSessions;
      }
      newSessions = sessionId+';' + newSessions;
      setRecentSessionIds( newSessions );
    }
  }

  protected void closeRecentMilestoneSessions()
  {
    synchronized( sessionTracking )
    {
      int maxRecentSessionsToClose = getMaxRecentSessionsToClose();
      String oldSessions = getRecentSessionIds();
      
      int i = 0;
      StringTokenizer token = new StringTokenizer(oldSessions, ";");
      // Post-increment here allows up to max stops, which matches the most ids
      // rememberMilestoneSession can store. With max 0, nothing is stopped, but the list is still
      // cleared.
      while ( token.hasMoreTokens() && i++ < maxRecentSessionsToClose )
      {
        doStopSessionSync( token.nextToken() );
      }
      // Cleared even when some stops failed, so a session that could not be closed is never
      // retried.
      setRecentSessionIds( "" );
    }
  }

  public boolean doStartSessionSync()
  {
    // Returns false without scheduling a retry when the communicator is not running.
    if (isRunning())
    {
      BMilestoneSessionStartReq req = new BMilestoneSessionStartReq();
      DdfRequestUtil.communicateSync(this, req);
      
      if (req.isSuccessful())
      {
        // configOk is only called after an earlier failure, so a healthy DVR is not reset on every
        // start.
        if (milestoneSessionFailure)
          getMilestoneDvr().configOk();
        milestoneSessionFailure = false;
        milestoneSessionId = req.getMilestoneSessionId();
        // Saved to the persisted list before pinging starts, so the session is still recorded if
        // the station goes down while it is open.
        rememberMilestoneSession(milestoneSessionId);
        if (sessionPingTimer != null)
          sessionPingTimer.stopPingTimer();
        sessionPingTimer = new SessionPingTimer(this);
        sessionPingTimer.start();
        if (getLog().isTraceOn())
          getLog().trace("Session started correctly: " + milestoneSessionId);
        return true;
      }
      milestoneSessionFailure = true;
      getLog().error( "Milestone Session Failure: " + req.getResultText());
      milestoneSessionId = null;
      
      // try automatically to restart milestone session in 45 seconds
      try
      {
        // The retry reuses the startSession action. NotRunningException is ignored so that a
        // component that has been stopped does not keep rescheduling.
        Clock.schedule(this, BRelTime.make(FORTY_FIVE_SECONDS), startSession, null);
      }
      catch(NotRunningException nre) { /* ignore */ }
      return false;
    }
    return false;
  }

  public BBoolean doPingSession()
  {
    BMilestoneSessionPingReq req = new BMilestoneSessionPingReq(milestoneSessionId);
    DdfRequestUtil.communicateSync(this, req);

    if (req.isSuccessful())
    {
      // The id is taken from the reply, which may differ from the one sent.
      milestoneSessionId = req.getMilestoneSessionId();
      if (getLog().isTraceOn())
      {
        getLog().trace("Session ping sucess.");
      }
      return(BBoolean.TRUE);
    }
    else
    {
      getLog().message("Session ping unsuccessful: " + milestoneSessionId );
      return(BBoolean.FALSE);
    }
  }

  public void doStopSession()
  {
    doStopSession( milestoneSessionId );
  }
  /**
   * The id is captured as a final parameter, so a later change to milestoneSessionId does not
   * affect which session this thread stops.
   */
  public void doStopSession(final String sessionId)
  {
    String threadName = "StopSession:MilestoneDvrHttpCommunicator";
    Object handle = getHandle();
    
    if (handle != null) threadName += (":" + handle);
    
    new Thread(threadName)
    {
      public void run()
      {
        doStopSessionSync(sessionId);
      }
    }.start();
  }
  
  /**
   * Blocks until the stop request finishes; a failure is logged only at trace level and is
   * otherwise silent.
   */
  public boolean doStopSessionSync(String sessionId)
  {
    BMilestoneSessionStopReq req = new BMilestoneSessionStopReq(sessionId);
    DdfRequestUtil.communicateSync(this, req);
    if (req.isSuccessful())
    {
      if (getLog().isTraceOn())
        getLog().trace("Session stop success.");
      return(true);
    }
    else
    {
      if (getLog().isTraceOn())
        getLog().trace("Unable to stop session: " + sessionId);
      return(false);
    }
  }

  public String getMilestoneSessionId()
  {
    return milestoneSessionId;
  }
  
  protected Object access = new Object(); 
  protected boolean milestoneSessionFailure = false;
  protected String milestoneSessionId = null;
  protected SessionPingTimer sessionPingTimer = null;
  /**
   * Pings every 45 seconds until stopped. The first ping happens 45 seconds after start, not right
   * away.
   */
  public static class SessionPingTimer extends Thread
  {
    private final BMilestoneDvrHttpCommunicator owner;
    public boolean running;
    public SessionPingTimer(BMilestoneDvrHttpCommunicator owner)
    {
      super("milestone.sessionPing."+(nextSessionPingTimerId++));
      this.owner = owner;
      this.running = true;
    }
    public void run()
    {
      try
      {
        while (running)
        {
          Thread.sleep(FORTY_FIVE_SECONDS);
          // A failed ping is only logged; the loop keeps running and no new session is started
          // from here.
          owner.doPingSession();
        }
      }
      catch (InterruptedException ie)
      {
        /* wake up and quit */
      }
    }
    /**
     * The interrupt ends any sleep now, so the thread exits without sending one more ping.
     */
    public void stopPingTimer()
    {
      running = false;
      this.interrupt();
    }
  
  }
  /**
   * Shared by the ping interval and the delay before retrying a failed session start.
   */
  public final static long FORTY_FIVE_SECONDS = 1000L * 45L;

  

  
}
