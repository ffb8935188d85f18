// Stand-in for the host framework's BDdfVideoEventRecall: only the members the driver calls.
package com.tridium.ddfVideo.event;

import com.tridium.ddfVideo.camera.BDdfVideoCamera;
import com.tridium.ddfVideo.comm.req.BDdfRefreshEventsReq;
import com.tridium.ddfVideo.comm.rsp.BIDdfRefreshEventsRsp;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Recalls the recorded events of the camera it sits on with a refresh events request of the
 * type it was made with. A copy keeps that type.
 */
public class BDdfVideoEventRecall extends BVideoEventRecall
{
  public BDdfVideoEventRecall() {}

  public BDdfVideoEventRecall(Type requestType) { this.requestType = requestType; }

  /** Sends a request of the type for the time and count on the camera and returns its events. */
  public BVideoEvent[] recall(BAbsTime time, int numEvents) throws Exception
  {
    if (requestType == null) throw new IllegalStateException("No request type");
    BDdfRefreshEventsReq req = (BDdfRefreshEventsReq)requestType.getInstance();
    req.getRetrieveActionParam().setTimeIndex(time);
    req.getRetrieveActionParam().setNumEvents(numEvents);
    getCamera().communicateCameraRequest(req);
    return ((BIDdfRefreshEventsRsp)req.getResponse()).getVideoEvents();
  }

  /** The camera above this recaller. */
  private BDdfVideoCamera getCamera()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BDdfVideoCamera)) c = c.getParent();
    if (c == null) throw new IllegalStateException("Event recaller is not on a camera");
    return (BDdfVideoCamera)c;
  }

  /** A copy keeps the request type, which is not a slot. */
  public BValue newCopy()
  {
    BDdfVideoEventRecall copy = (BDdfVideoEventRecall)super.newCopy();
    copy.requestType = requestType;
    return copy;
  }

  private Type requestType;

  public static final Type TYPE = Sys.loadType(BDdfVideoEventRecall.class);
}
