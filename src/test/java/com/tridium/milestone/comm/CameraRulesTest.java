/*
 * Checks camera request encoding and response parsing directly, without a station. Each value of
 * the pan/tilt, zoom, focus and iris enums is set on its request, the request is serialized, and
 * the command element's text is compared with the mapping rebuilt from the value's tag, null
 * standing for a refused value. A synthetic alarms reply is parsed with signed event counts to
 * check which events are kept, and the camera transaction manager is checked for how it sets the
 * retry count and timeout of refresh-around requests compared with other requests.
 */
package com.tridium.milestone.comm;

import static org.junit.Assert.*;

import com.tridium.ddf.comm.defaultComm.DdfDataFrame;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.milestone.comm.req.BMilestoneEventRefreshAroundReq;
import com.tridium.milestone.comm.req.BMilestoneFocusControlReq;
import com.tridium.milestone.comm.req.BMilestoneIrisControlReq;
import com.tridium.milestone.comm.req.BMilestonePanTiltReq;
import com.tridium.milestone.comm.req.BMilestoneZoomReq;
import com.tridium.milestone.comm.rsp.BMilestoneEventRefreshAroundRsp;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.event.BVideoEvent;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BEnum;
import javax.baja.sys.BRelTime;

import org.junit.Test;

/** The rules of the camera's requests: command maps, recalled event selection, slow requests. */
public class CameraRulesTest
{
  @Test public void commandMapsDropTheSpeedAndRefuseTheRest()
  {
    // values() takes any member of an enum and returns every value in its range, so each loop
    // covers the whole enum.
    for (BEnum v : values(BVideoPanTiltEnum.none))
    {
      BMilestonePanTiltReq req = new BMilestonePanTiltReq();
      req.setPanTiltAction((BVideoPanTiltEnum)v);
      String t = v.getTag().toLowerCase();
      // The vertical part comes first, then the horizontal, and speed in the tag is ignored: a tag
      // containing both tiltup and panleft expects "upleft". A tag with neither expects a refusal,
      // so null.
      String dir = (t.contains("tiltup") ? "up" : t.contains("tiltdown") ? "down" : "")
        + (t.contains("panleft") ? "left" : t.contains("panright") ? "right" : "");
      assertEquals(v.getTag(), dir.isEmpty() ? null : dir, command(req, "ptzcommand"));
    }
    for (BEnum v : values(BVideoZoomEnum.none))
    {
      BMilestoneZoomReq req = new BMilestoneZoomReq();
      req.setZoomAction((BVideoZoomEnum)v);
      String t = v.getTag();
      // All zoom-in speeds share one command, as do all zoom-out speeds; reset maps to home and
      // any other value must be refused.
      String expected = t.startsWith("zoomIn") ? "zoomin" : t.startsWith("zoomOut") ? "zoomout" : t.equals("reset") ? "home" : null;
      assertEquals(t, expected, command(req, "ptzcommand"));
    }
    for (BEnum v : values(BVideoFocusEnum.none))
    {
      BMilestoneFocusControlReq req = new BMilestoneFocusControlReq();
      req.setFocusEnum((BVideoFocusEnum)v);
      String t = v.getTag();
      // Focus never refuses: none stops focusing, reset turns on auto focus, focus-in values move
      // near, and every remaining value moves far.
      String expected = t.equals("none") ? "focusstop" : t.equals("reset") ? "focusauto" : t.startsWith("focusIn") ? "focusnear" : "focusfar";
      assertEquals(t, expected, command(req, "command"));
    }
    for (BEnum v : values(BVideoIrisEnum.none))
    {
      BMilestoneIrisControlReq req = new BMilestoneIrisControlReq();
      req.setIrisEnum((BVideoIrisEnum)v);
      String t = v.getTag();
      // Brighten values map to irisdown and dim values to irisup; anything else, including none,
      // becomes irisreset.
      String expected = t.startsWith("brighten") ? "irisdown" : t.startsWith("dim") ? "irisup" : "irisreset";
      assertEquals(t, expected, command(req, "command"));
    }
  }

  @Test public void recalledEventsAroundATimeAreTheLatestOrTheEarliest() throws Exception
  {
    // The alarms are given out of order, so the results also show that kept events come back
    // sorted by start time.
    String alarms = alarm(3000) + alarm(1000) + alarm(2000);
    // A positive count keeps the latest events and a negative one keeps the earliest, taking the
    // absolute value: 2 keeps 2000 and 3000, -2 keeps 1000 and 2000, and counts beyond the three
    // available keep all.
    assertEquals("[2000, 3000]", starts(alarms, 2));
    assertEquals("[1000, 2000]", starts(alarms, -2));
    assertEquals("[1000, 2000, 3000]", starts(alarms, 3));
    assertEquals("[1000, 2000, 3000]", starts(alarms, -5));
    // A count of zero is accepted only when there are no alarms; with alarms present it must throw
    // IllegalStateException.
    assertEquals("[]", starts("", 0));
    try
    {
      starts(alarms, 0);
      fail("No events asked for, yet some kept");
    }
    catch (IllegalStateException e)
    {
    }
  }

  @Test public void refreshAroundRequestsGetLongerTimeoutAndRetries() throws Exception
  {
    BMilestoneCameraTransactionMgr mgr = new BMilestoneCameraTransactionMgr();
    BMilestoneEventRefreshAroundReq around = new BMilestoneEventRefreshAroundReq();
    mgr.beginTransaction(around);
    // Starting a transaction on a default refresh-around request sets two retries and a 20 second
    // timeout.
    assertEquals(2, around.getRemainingRetryCount());
    assertEquals(20000L, around.getResponseTimeout().getMillis());

    BMilestoneEventRefreshAroundReq patient = new BMilestoneEventRefreshAroundReq();
    patient.setRemainingRetryCount(4);
    patient.setResponseTimeout(BRelTime.makeSeconds(30));
    mgr.beginTransaction(patient);
    // A request that already has four retries and a 30 second timeout keeps them, so values above
    // 2 and 20 s are not lowered.
    assertEquals(4, patient.getRemainingRetryCount());
    assertEquals(30000L, patient.getResponseTimeout().getMillis());

    BMilestonePanTiltReq other = new BMilestonePanTiltReq();
    BRelTime timeout = other.getResponseTimeout();
    int retries = other.getRemainingRetryCount();
    mgr.beginTransaction(other);
    // Requests of other types leave beginTransaction with their own retry count and timeout
    // unchanged.
    assertEquals(retries, other.getRemainingRetryCount());
    assertEquals(timeout, other.getResponseTimeout());
  }

  static List<BEnum> values(BEnum any)
  {
    List<BEnum> values = new ArrayList<>();
    // get with false is called for each ordinal the range reports, collecting the enum values in
    // the range's order.
    for (int ordinal : any.getRange().getOrdinals()) values.add(any.getRange().get(ordinal, false));
    return values;
  }

  /** The text of the request's element of that name, or null when the request refuses its value. */
  static String command(BDdfRequest req, String tag)
  {
    try
    {
      String xml = new String(req.toByteArray());
      // The text lies between the first opening tag and the first closing tag; the offset of tag
      // length plus two skips "<", the tag and ">", so for "command" the text starts nine
      // characters after the opening tag's index.
      return xml.substring(xml.indexOf("<" + tag + ">") + tag.length() + 2, xml.indexOf("</" + tag + ">"));
    }
    catch (IllegalStateException e)
    {
      // Serializing a request for an unmapped value throws IllegalStateException, which is
      // reported here as null.
      return null;
    }
  }

  static String alarm(long start)
  {
    // The alarm and end times are fixed offsets of 5 and 15 seconds from the start; only the start
    // is compared, since each event's timestamp is its startTime.
    return "<alarm startTime=\"" + start + "\" alarmTime=\"" + (start + 5000) + "\" endTime=\"" + (start + 15000) + "\"/>";
  }

  static String starts(String alarms, int numEvents) throws Exception
  {
    // The alarms are wrapped in the reply envelope the parser expects, and the signed count is
    // passed to the response's constructor.
    String xml = "<methodresponse><methodname>alarms</methodname><alarms>" + alarms + "</alarms></methodresponse>";
    List<Long> starts = new ArrayList<>();
    for (BVideoEvent e : new BMilestoneEventRefreshAroundRsp(new DdfDataFrame(xml.getBytes()), numEvents).getVideoEvents())
      starts.add(e.getTimestamp().getMillis());
    return starts.toString();
  }
}
