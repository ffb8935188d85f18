/*
 * Feeds small XML replies to MilestoneReqUtil.getTime and ping replies to BMilestoneDvrPingRsp,
 * then checks parsed values and exact error texts. The time helper wraps text in a reply element
 * with a time child. responseError turns a DdfResponseException into its message, and frame turns
 * XML into a UTF-8 data frame for the response constructor.
 */
package com.tridium.milestone.comm.req;

import static org.junit.Assert.*;

import com.tridium.ddf.comm.defaultComm.DdfDataFrame;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddf.discover.BIDdfDiscoveryObject;
import com.tridium.milestone.comm.rsp.BMilestoneDvrPingRsp;
import com.tridium.milestone.discover.BMilestoneCameraDiscoveryLeaf;

import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import org.junit.Test;

/** The rules of reading the server's times and its camera list (jobs 2, 3 and 11). */
public class ReqUtilRulesTest
{
  @Test public void timeIsReadAsUtcAndBadTextFails() throws Exception
  {
    // Read as UTC, 2024-03-05 is 19787 days after the epoch (1,709,596,800 s), and 14:07:09 adds
    // 50,829 s, giving 1,709,647,629,000 ms; a local-zone reading would be off by the zone offset.
    assertEquals(1709647629000L, MilestoneReqUtil.getTime(time("2024-03-05 14:07:09"), "time").getMillis());
    // Asking for a tag the reply lacks fails with a message naming that tag.
    assertEquals("Time tag when not found under reply", responseError(time("2024-03-05 14:07:09"), "when"));
    // Each malformed text fails at the first field that cannot be found, and the message quotes
    // the whole text.
    assertEquals("Unrecognized time format. Cannot recognize year: -03-05 14:07:09", responseError(time("-03-05 14:07:09"), "time"));
    assertEquals("Unrecognized time format. Cannot recognize month: 2024-03", responseError(time("2024-03"), "time"));
    // A "T" in place of the space breaks the day field, not the hours.
    assertEquals("Unrecognized time format. Cannot recognize day: 2024-03-05T14:07:09", responseError(time("2024-03-05T14:07:09"), "time"));
    assertEquals("Unrecognized time format. Cannot recognize 'hours' field: 2024-03-05 14", responseError(time("2024-03-05 14"), "time"));
    assertEquals("Unrecognized time format. Cannot recognize 'minutes' field: 2024-03-05 14:07", responseError(time("2024-03-05 14:07"), "time"));
    try
    {
      // Non-numeric minutes pass the format checks and fail in conversion with a
      // NumberFormatException, not a DdfResponseException, so responseError cannot be used here.
      MilestoneReqUtil.getTime(time("2024-03-05 14:xx:09"), "time");
      fail();
    }
    catch (NumberFormatException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to convert 'minute' from String to int"));
    }
  }

  @Test public void pingReplyListsEveryEnginesCamerasOrIsDenied() throws Exception
  {
    try
    {
      // userok of "no" makes the constructor throw, even with an empty engines list.
      new BMilestoneDvrPingRsp(frame("<methodresponse><userok>no</userok><engines/></methodresponse>"));
      fail();
    }
    catch (DdfResponseException e)
    {
      assertEquals("Milestone ImageServer denied the Username and/or Password.", e.getMessage());
    }

    BMilestoneDvrPingRsp rsp = new BMilestoneDvrPingRsp(frame("<methodresponse><userok>yes</userok><engines>"
      + "<engine><cameras><camera cameraid=\"A\"/><camera cameraid=\"B\"/></cameras></engine><engine/>"
      + "<engine><cameras><camera cameraid=\"C\"/></cameras></engine></engines></methodresponse>"));
    StringBuilder ids = new StringBuilder();
    // Camera ids are gathered across all engines in document order; the engine without a cameras
    // element adds nothing, so the result is "ABC".
    for (BIDdfDiscoveryObject o : rsp.parseDiscoveryObjects(null)) ids.append(((BMilestoneCameraDiscoveryLeaf)o).getCameraId());
    assertEquals("ABC", ids.toString());

    rsp = new BMilestoneDvrPingRsp(frame("<methodresponse><userok>yes</userok><engines><engine/></engines></methodresponse>"));
    // An engine with no cameras gives a zero-length array, not null.
    assertEquals(0, rsp.parseDiscoveryObjects(null).length);
  }

  static XElem time(String text) throws Exception
  {
    return XParser.make("<reply><time>" + text + "</time></reply>").parse();
  }

  static String responseError(XElem reply, String tag)
  {
    try
    {
      // The "no error: " prefix makes a parse that wrongly succeeds fail the equality and show the
      // parsed value.
      return "no error: " + MilestoneReqUtil.getTime(reply, tag);
    }
    catch (DdfResponseException e)
    {
      return e.getMessage();
    }
  }

  static DdfDataFrame frame(String xml) throws Exception
  {
    return new DdfDataFrame(xml.getBytes("UTF-8"));
  }
}
