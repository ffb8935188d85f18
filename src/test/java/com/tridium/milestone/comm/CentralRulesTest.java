/*
 * Checks the central protocol's parsing and dispatch outside a running connection: processReply
 * rejects malformed login-manager replies, the login request and its response step from one
 * command to the next, and processBubble routes motion to cameras by guid. The login chain uses
 * the tokens 197001, 197002 and 197003; each step ignores replies carrying another token by
 * returning null and sends the next command through getBytes. Helper methods build the reply,
 * bubble and frame XML, and only the motion test uses the started station.
 */
package com.tridium.milestone.comm;

import static org.junit.Assert.*;

import com.tridium.ddf.comm.defaultComm.DdfDataFrame;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.milestone.BMilestoneCamera;
import com.tridium.milestone.StationFixture;
import com.tridium.milestone.comm.req.BMilestoneCentralLoginReq;
import com.tridium.milestone.comm.req.MilestoneReqUtil;
import com.tridium.milestone.comm.rsp.BMilestoneCentralLoginRsp;
import com.tridium.milestone.event.BMilestoneEventCameraExt;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BBoolean;
import javax.baja.xml.XElem;

import org.junit.Rule;
import org.junit.Test;

/** The central connection's rules: which replies, login frames and bubbles are taken. */
public class CentralRulesTest
{
  @Rule public StationFixture station = new StationFixture();

  @Test public void replyOtherThanAnEnabledLoginManagerIsRefused() throws Exception
  {
    BMilestoneDvrTcpUnsolicitedMgr mgr = new BMilestoneDvrTcpUnsolicitedMgr();
    // Each reply lacks one required part in turn: a base, the UserLoginManager classification,
    // then the Enabled status; the message names the first part found wrong.
    assertRefused(mgr, "<reply><object><classification>UserLoginManager</classification></object></reply>",
      "Unrecognized 'base' in reply: base=<null>");
    assertRefused(mgr, "<reply><base>XMLSimpleReply</base><object><classification>User</classification></object></reply>",
      "Unrecognized 'classification' in reply: classification=User");
    assertRefused(mgr, "<reply><base>XMLSimpleReply</base><object><classification>UserLoginManager</classification><status>Disabled</status><id>1</id></object></reply>",
      "Unrecognized 'status' in reply: status=Disabled");
  }

  @Test public void loginResponseStepsThroughItsStates() throws Exception
  {
    // A one-element array lets the anonymous subclass record the interval where the test can read
    // it.
    final int[] received = { 0 };
    BMilestoneDvrTcpUnsolicitedMgr mgr = new BMilestoneDvrTcpUnsolicitedMgr()
    {
      // The override records the interval, so the test sees what the completed login hands to the
      // manager.
      public void aliveIntervalReceived(int i) { received[0] = i; }
    };
    BMilestoneCentralLoginReq req = new BMilestoneCentralLoginReq(mgr, 1, "admin", "p&<");
    // The password is escaped for XML: "&" becomes "&amp;" and "<" becomes "&lt;".
    assertTrue(new String(req.toByteArray()).contains("<id>1</id></object></destinations><username>admin</username><password>p&amp;&lt;</password>"));

    // The request was sent with token 197001, so a reply with token 197002 does not belong to it
    // and yields null.
    assertNull(req.processReceive(frame(reply("197002", "XMLSimpleReply", "User", "7", ""))));
    // The reply for user 7 produces a response whose next command asks for that user's status
    // condenser under token 197002.
    BMilestoneCentralLoginRsp rsp = (BMilestoneCentralLoginRsp)req.processReceive(frame(reply("197001", "XMLSimpleReply", "User", "7", "")));
    assertTrue(new String(rsp.getBytes()).contains("<command token=\"197002\"><base>XMLSimpleCommand</base><action><commandName>Request Status Condenser</commandName><destinations><object><classification>User</classification><id>7</id>"));

    // The response now waits on 197002, so a second reply with the old token is ignored.
    assertNull(rsp.processReceive(frame(reply("197001", "XMLSimpleReply", "StatusList", "42", ""))));
    // Returning the same response means the login is still in progress; its next bytes request
    // status list 42 under token 197003.
    assertSame(rsp, rsp.processReceive(frame(reply("197002", "XMLSimpleReply", "StatusList", "42", ""))));
    assertTrue(new String(rsp.getBytes()).contains("<command token=\"197003\"><base>XMLSimpleCommand</base><action><commandName>Request Status</commandName><destinations><object><classification>StatusList</classification><id>42</id>"));

    String list = "<statuslist><object><classification>EngineElement</classification><aliveinterval>5</aliveinterval></object></statuslist>";
    try
    {
      // The status list must come back with the id already requested, 42; id 43 throws, yet the
      // response still accepts the correct list afterwards.
      rsp.processReceive(frame(reply("197003", "XMLStatus", "StatusList", "43", list)));
      fail("A status list of another id was taken");
    }
    catch (DdfResponseException e)
    {
      assertTrue(e.getMessage().startsWith("The milestone engine returned the wrong status id for the status list."));
    }
    assertSame(rsp, rsp.processReceive(frame(reply("197003", "XMLStatus", "StatusList", "42", list))));
    assertTrue(rsp.isComplete());
    assertNull(rsp.getBytes());
    // The aliveinterval of 5 from the status list is passed to the manager as the last step of the
    // login.
    assertEquals(5, received[0]);

    // A second response on the same request checks that an Error base ends the login at its first
    // step.
    BMilestoneCentralLoginRsp refused = new BMilestoneCentralLoginRsp(req);
    try
    {
      refused.processReceive(frame("<milestoneSurveillance><reply token=\"197001\"><base>Error</base></reply></milestoneSurveillance>"));
      fail("A refused login was taken");
    }
    catch (DdfResponseException e)
    {
      assertTrue(e.getMessage().startsWith("The Milestone engine is not accepting Milestone Central commands"));
    }
    // A refused login is marked complete as well as thrown, so nothing keeps waiting for further
    // replies.
    assertTrue(refused.isComplete());
  }

  @Test public void motionReachesOnlyValidCamerasOfItsGuid() throws Exception
  {
    station.start();
    BMilestoneCamera camera = station.addCamera("Front");
    BMilestoneEventCameraExt events = (BMilestoneEventCameraExt)camera.getEvents();
    BControlPoint motion = events.addPoint("motion", events.getDiscoveryLeaf("motionDetected"));
    BMilestoneDvrTcpUnsolicitedMgr mgr = (BMilestoneDvrTcpUnsolicitedMgr)station.dvr.getMilestoneDvrCommunicator().getTcpCommunicator().getUnsolicitedMgr();
    String front = "<classification>CameraElement</classification><guid>" + station.server.getGuid("Front") + "</guid>";

    // A config-fatal camera is left alone.
    mgr.processBubble(bubble("EngineElement", front));
    // No ping means the config-fatal camera ignored its own motion.
    assertFalse(camera.getHasPingedAtLeastOnce());
    camera.configOk();
    // Only EngineElement bubbles count, and an empty guid is no motion.
    mgr.processBubble(bubble("ServerElement", front));
    // The first bubble has the wrong source classification and the second an empty guid; neither
    // may reach the camera.
    mgr.processBubble(bubble("EngineElement", "<classification>CameraElement</classification><guid></guid>"));
    assertFalse(camera.getHasPingedAtLeastOnce());
    // Another camera's motion pings this camera once but does not set its point.
    mgr.processBubble(bubble("EngineElement", "<classification>CameraElement</classification><guid>" + station.server.getGuid("Back") + "</guid>"));
    // Another camera's motion still triggers a ping of this camera, as the flag shows.
    assertTrue(camera.getHasPingedAtLeastOnce());
    assertEquals(BBoolean.FALSE, motion.getOut());
    mgr.processBubble(bubble("EngineElement", front));
    // Bubbles are handled synchronously here, so the point is checked without waiting.
    assertEquals(BBoolean.TRUE, motion.getOut());
  }

  static void assertRefused(BMilestoneDvrTcpUnsolicitedMgr mgr, String reply, String message) throws Exception
  {
    try
    {
      // processReply takes the reply element, which getElem pulls out of the parsed frame.
      mgr.processReply(MilestoneReqUtil.getElem(frame(reply), "reply"));
      fail("Taken: " + reply);
    }
    catch (DdfResponseException e)
    {
      assertEquals(message, e.getMessage());
    }
  }

  static XElem bubble(String classification, String inner) throws Exception
  {
    // The source's classification sits on the outer object, and the camera's classification and
    // guid go in the nested object.
    return MilestoneReqUtil.getElem(frame("<bubble><spawnTime>2024-03-05 14:07:09</spawnTime><source><object><classification>"
      + classification + "</classification><object>" + inner + "</object></object></source></bubble>"), "bubble");
  }

  static String reply(String token, String base, String classification, String id, String more)
  {
    // Each reply has the Enabled status, and the extra text goes inside the object after it, where
    // the status list is read from.
    return "<milestoneSurveillance><reply token=\"" + token + "\"><base>" + base + "</base><object><classification>" + classification
      + "</classification><id>" + id + "</id><status>Enabled</status>" + more + "</object></reply></milestoneSurveillance>";
  }

  static DdfDataFrame frame(String xml) { return new DdfDataFrame(xml.getBytes()); }
}
