/*
 * Drives the station against the local video server through the StationFixture rule, which builds
 * a fresh server and station tree before each test and stops both afterwards. Four tests call
 * start(), which returns once the HTTP communicator holds a session id, and then check the
 * server's view: open sessions, received commands, the DVR's status after a ping, and discovered
 * cameras. The failed-start test builds its own fixture with a wrong station password and calls
 * before() and after() itself, because the rule only manages the field fixture.
 */
package com.tridium.milestone;

import static org.junit.Assert.*;

import com.tridium.ddf.discover.BIDdfDiscoveryLeaf;
import com.tridium.ddf.discover.BIDdfDiscoveryObject;
import com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator;

import org.junit.Rule;
import org.junit.Test;

/** Jobs 1 to 3: start and stop with the session, the DVR's ping, camera discovery. */
public class StationJobsTest
{
  /**
   * As a JUnit rule, the fixture's before() runs ahead of each test and after() runs after it, so
   * every test gets new ephemeral ports and an unstarted station.
   */
  @Rule public StationFixture station = new StationFixture();

  @Test public void sessionFollowsStartAndStop()
  {
    station.start();
    BMilestoneDvrHttpCommunicator http = station.dvr.getMilestoneDvrCommunicator().getHttpCommunicator();
    String first = http.getMilestoneSessionId();
    assertEquals(java.util.Collections.singleton(first), station.server.getOpenSessions());
    // Recent session ids are kept as one string with each id followed by ";", so after a single
    // start the string is exactly the one id plus ";".
    assertEquals(first + ";", http.getRecentSessionIds());

    http.stopSession();
    // The session ends asynchronously, so the test polls the server's open sessions instead of
    // asserting at once.
    StationFixture.waitFor(() -> station.server.getOpenSessions().isEmpty());

    // A new start first ends the recent sessions, then opens and remembers a new one.
    http.setRecentSessionIds("stale;");
    http.startSession();
    // Both conditions are needed: right after startSession the id may still be the old one or may
    // be briefly null.
    StationFixture.waitFor(() -> !first.equals(http.getMilestoneSessionId()) && http.getMilestoneSessionId() != null);
    // The seeded id "stale" must reach the server as a sessionend command, and the list is then
    // replaced rather than appended to, leaving only the new id.
    assertTrue(station.server.received().toString().contains("command=sessionend&sessionid=stale"));
    assertEquals(http.getMilestoneSessionId() + ";", http.getRecentSessionIds());

    // Stopping the DVR component must also end the session on the server.
    station.dvr.stop();
    StationFixture.waitFor(() -> station.server.getOpenSessions().isEmpty());
  }

  @Test public void failedSessionStartIsLoggedAndScheduledAgain() throws Throwable
  {
    // The server accepts only "secret", so this station's session start is refused; the finally
    // block's after() also restores System.out and System.err, which captureLog replaced.
    StationFixture refused = new StationFixture("wrong", 1);
    refused.before();
    try
    {
      refused.captureLog();
      BMilestoneDvrHttpCommunicator http = refused.dvr.getMilestoneDvrCommunicator().getHttpCommunicator();
      refused.network.start();
      // The failure shows up only in the log, so the captured output is polled until the server's
      // reason appears.
      StationFixture.waitFor(() -> refused.logged().contains("Milestone Session Failure: access denied"));
      assertNull(http.getMilestoneSessionId());
      // The retry is scheduled on the running communicator; once stopped, a start is not retried.
      http.stop();
      // After stop, a synchronous start reports false rather than opening a session or scheduling
      // another retry.
      assertFalse(http.doStartSessionSync());
    }
    finally
    {
      refused.after();
    }
  }

  @Test public void startedCameraIsConfigFatalWithTheLicenceReasonAndStillStarts()
  {
    station.start();
    BMilestoneCamera camera = station.addCamera("Front");
    // Without the licence feature the added camera is in fault with the licence reason as its
    // cause, yet it still has ping parameters, which report no preset storing.
    assertTrue(camera.getStatus().isFault());
    assertEquals("Feature not licensed: tridium:milestone", camera.getFaultCause());
    assertFalse(((com.tridium.ddfVideo.identify.BDdfVideoCameraInfo)camera.getPingParameters()).getSupportsStorePreset());
  }

  @Test public void dvrPingChecksTheCredentials()
  {
    station.start();
    station.dvr.ping();
    assertTrue(station.dvr.getStatus().isValid());

    // The DVR ping uses the central credentials, so a wrong password must turn the status down
    // with the server's denial as the fault cause.
    station.dvr.getMilestoneDvrCommunicator().getTcpCommunicator().getMilestoneCentralCredentials().setPassword(javax.baja.security.BPassword.make("wrong"));
    station.dvr.ping();
    assertTrue(station.dvr.getStatus().isDown());
    assertEquals("Milestone ImageServer denied the Username and/or Password.", station.dvr.getFaultCause());

    station.dvr.getMilestoneDvrCommunicator().getTcpCommunicator().getMilestoneCentralCredentials().setPassword(javax.baja.security.BPassword.make("secret"));
    station.dvr.ping();
    assertTrue(station.dvr.getStatus().isValid());
    // Once the ping succeeds again, the fault cause is cleared to the empty string, not left null.
    assertEquals("", station.dvr.getFaultCause());
  }

  @Test public void discoveryListsTheCamerasAndAddsThem()
  {
    station.start();
    assertEquals("[Front, Back]", names(station.dvr.getCameras().discover()));
    BMilestoneCamera camera = station.addCamera("Front");
    assertEquals("Front", camera.getName());
    assertEquals("Front", ((com.tridium.milestone.identify.BMilestoneCameraId)camera.getDeviceId()).getCameraId());
    BIDdfDiscoveryObject[] again = station.dvr.getCameras().discover();
    // The check relies on discovery returning Front then Back on every call; only the added
    // camera's leaf counts as existing.
    assertTrue(station.dvr.getCameras().isExisting((BIDdfDiscoveryLeaf)again[0]));
    assertFalse(station.dvr.getCameras().isExisting((BIDdfDiscoveryLeaf)again[1]));
  }

  static String names(BIDdfDiscoveryObject[] leaves)
  {
    StringBuilder s = new StringBuilder();
    // The separator depends on whether anything has been appended yet, so leaves named Front and
    // Back give "[Front, Back]" with no leading comma.
    for (BIDdfDiscoveryObject o : leaves) s.append(s.length() == 0 ? "" : ", ").append(((BIDdfDiscoveryLeaf)o).getDiscoveryName());
    return "[" + s + "]";
  }
}
