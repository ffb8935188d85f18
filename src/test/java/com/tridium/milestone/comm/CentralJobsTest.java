/*
 * Runs the central TCP connection end to end against the local server, after the unsolicited
 * manager has learnt the one second alive interval. The first test checks that one connection
 * lasts while alives arrive and that the manager reconnects when alives stop or when the engine
 * address, central port or credentials change, with a refused login logged. The second checks that
 * event bubbles from the server set only the matching event points of an added camera, and the
 * last checks display names and escaped discovery names without a station. awaitLogins waits for
 * both the server's login count and a new alive-interval ticket on the manager before the next
 * step.
 */
package com.tridium.milestone.comm;

import static org.junit.Assert.*;

import com.tridium.milestone.BMilestoneCamera;
import com.tridium.milestone.StationFixture;
import com.tridium.milestone.discover.BMilestoneCameraDiscoveryLeaf;
import com.tridium.milestone.event.BMilestoneEventCameraExt;
import com.tridium.milestone.event.BMilestoneEventDiscoveryLeaf;
import com.tridium.milestone.event.BMilestoneEventPointId;
import com.tridium.milestone.event.BMilestoneEventProxyExt;
import com.tridium.milestone.event.BMilestoneEventTypeEnum;

import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Clock;

import org.junit.Rule;
import org.junit.Test;

import standin.server.VideoServer;

/** Jobs 12 to 14: the central connection, motion and external events, names. */
public class CentralJobsTest
{
  @Rule public StationFixture station = new StationFixture();

  @Test public void centralLoginKeepsAliveAndReconnects() throws Exception
  {
    station.captureLog();
    station.start();
    BMilestoneDvrCommunicator comm = station.dvr.getMilestoneDvrCommunicator();
    BMilestoneDvrTcpUnsolicitedMgr mgr = (BMilestoneDvrTcpUnsolicitedMgr)comm.getTcpCommunicator().getUnsolicitedMgr();
    // The interval reaches the manager only after login, and it equals the fixture's alive setting
    // of one second.
    StationFixture.waitFor(() -> mgr.aliveInterval == 1);

    // Alives keep the connection past three intervals; without them the manager reconnects.
    Thread.sleep(3500);
    assertEquals(1, station.server.getCentralConnectionCount());
    station.server.setAliveEnabled(false);
    // Connection counts on the server add up over the test, so 2 means the manager reconnected
    // once.
    StationFixture.waitFor(() -> station.server.getCentralConnectionCount() == 2);
    station.server.setAliveEnabled(true);
    // The second completed login belongs to the reconnect just seen; alives are enabled again so
    // that connection lasts.
    awaitLogins(mgr, station.server, 2);

    // Changing the engine address makes the manager reconnect, bringing the server's completed
    // logins to three.
    comm.setMilestoneEngineIpAddress("localhost");
    awaitLogins(mgr, station.server, 3);

    VideoServer other = new VideoServer(0, 0, 0, "admin", "secret", 1);
    other.start();
    try
    {
      // Pointing the central port at another server moves the connection there, where it is the
      // first login.
      comm.setMilestoneCentralPort(other.getCentralPort());
      awaitLogins(mgr, other, 1);

      // New credentials reconnect, and the server's refusal of them is logged.
      comm.getTcpCommunicator().getMilestoneCentralCredentials().setPassword(BPassword.make("wrong"));
      // The changed password alone causes the second connection to the other server.
      StationFixture.waitFor(() -> other.getCentralConnectionCount() == 2);
      StationFixture.waitFor(() -> station.logged().contains("The Milestone engine is not accepting Milestone Central commands"));
      assertTrue(other.received().contains("central: login user=admin refused (wrong user name or password)"));
    }
    finally
    {
      // The extra server is stopped in finally, so a failed assertion does not leave it running.
      other.stop();
    }
  }

  @Test public void bubblesSetTheMatchingEventPoints()
  {
    station.start();
    BMilestoneCamera camera = station.addCamera("Front");
    // The added camera starts config-fatal because of the licence fault, and a config-fatal camera
    // ignores motion, so the fault is cleared first.
    camera.configOk();
    BMilestoneEventCameraExt events = (BMilestoneEventCameraExt)camera.getEvents();
    BControlPoint motion = events.addPoint("motion", events.getDiscoveryLeaf("motionDetected"));
    BControlPoint generic = events.addPoint("generic", events.getDiscoveryLeaf("genericEvent"));
    BControlPoint door = events.addPoint("door", events.getDiscoveryLeaf("externalEvent"));
    BMilestoneEventPointId doorId = (BMilestoneEventPointId)((BMilestoneEventProxyExt)door.getProxyExt()).getPointId();
    doorId.setMilestoneEventId("door1");
    doorId.setMilestoneEventName("Front");
    // The door point matches only events with id door1, name Front and status Open.
    doorId.setMilestoneEventStatus("Open");
    BMilestoneDvrTcpUnsolicitedMgr mgr = (BMilestoneDvrTcpUnsolicitedMgr)station.dvr.getMilestoneDvrCommunicator().getTcpCommunicator().getUnsolicitedMgr();
    StationFixture.waitFor(() -> mgr.aliveInterval == 1);

    // Events differing in name, id or status are handled (in order) before the motion.
    station.server.event("door1", "Back", "Open");
    station.server.event("door2", "Front", "Open");
    station.server.event("door1", "Front", "Closed");
    assertEquals(1, station.server.motion("Front"));
    StationFixture.waitFor(() -> BBoolean.TRUE.equals(motion.getOut()));
    List<VideoServer.Alarm> alarms = station.server.getAlarms("Front");
    // The last event time equals the last alarm's time cut to whole seconds: an alarm time of
    // 1,234,567 ms gives 1,234,000.
    assertEquals(alarms.get(alarms.size() - 1).alarmTime / 1000 * 1000, motion.getLastEventTime().getMillis());
    // Handling the motion also gives the camera the server's database id.
    assertEquals(station.server.getDatabaseId("Front"), camera.getMilestoneDatabaseId());
    // Each of the three earlier events differs from the door point's id, name or status in one
    // field, and because they are handled before the motion, the point is still false once the
    // motion point is set.
    assertEquals(BBoolean.FALSE, door.getOut());

    station.server.event("door1", "Front", "Open");
    StationFixture.waitFor(() -> BBoolean.TRUE.equals(door.getOut()));
    // An external event must not set the generic event point.
    assertEquals(BBoolean.FALSE, generic.getOut());
  }

  @Test public void eventAndDiscoveryNames()
  {
    BMilestoneEventPointId id = new BMilestoneEventPointId();
    // A new point id describes motion, so motion is its default event type.
    assertEquals("Motion Detected", id.toString(null));
    assertEquals("Generic Event", BMilestoneEventDiscoveryLeaf.makeForGenericEvent().getPointId().toString(null));
    id.setMilestoneEventType(BMilestoneEventTypeEnum.external);
    id.setMilestoneEventId("door1");
    id.setMilestoneEventName("front");
    id.setMilestoneEventStatus("open");
    // The id door1 is shown as "Door 1" and the name and status are capitalized, each part joined
    // as the expected string shows.
    assertEquals("External - Door 1-Front - Open", id.toString(null));

    BMilestoneEventDiscoveryLeaf external = BMilestoneEventDiscoveryLeaf.makeForExternalEvent();
    ((BMilestoneEventPointId)external.getPointId()).setMilestoneEventName("Gate 2/East");
    assertEquals("External-Gate 2/East", external.getPointId().toString(null));
    // Discovery names escape characters as a dollar sign and the hexadecimal character code: a
    // space becomes $20 and a slash becomes $2f.
    assertEquals("Gate$202$2fEast", external.getDiscoveryName());
    // A new event leaf is the motion leaf by default.
    assertEquals("motionDetected", new BMilestoneEventDiscoveryLeaf().getDiscoveryName());
    BMilestoneCameraDiscoveryLeaf camera = new BMilestoneCameraDiscoveryLeaf();
    camera.setDescription("Front Door/2");
    assertEquals("Front$20Door$2f2", camera.getDiscoveryName());
  }

  /** Waits for the server's n-th completed login and for the driver to take a frame after it. */
  static void awaitLogins(BMilestoneDvrTcpUnsolicitedMgr mgr, VideoServer server, int n)
  {
    // The server logs this line once per completed login, so a count of n means the n-th login has
    // finished.
    StationFixture.waitFor(() -> server.received().stream().filter(l -> l.equals("central: Request Status statuslist=42 ok")).count() == n);
    Clock.Ticket ticket = mgr.aliveIntervalTicket;
    // A new ticket shows the driver has scheduled a fresh alive timer after that login.
    StationFixture.waitFor(() -> mgr.aliveIntervalTicket != ticket);
  }
}
