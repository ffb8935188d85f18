/*
 * Checks, on the fixture station's DVR, how the HTTP communicator keeps recent session ids as one
 * semicolon-ended string, how closing them sends at most the bound of them to the server, and how
 * a new session replaces the running ping timer thread. The closing and timer tests call
 * station.start() first, so there is a running communicator and a server that records requests;
 * the list test works on the string without starting.
 */
package com.tridium.milestone.comm;

import static org.junit.Assert.*;

import com.tridium.milestone.StationFixture;

import org.junit.Rule;
import org.junit.Test;

/** The rules behind job 1: the recent session list, and one session ping timer at a time. */
public class SessionRulesTest
{
  @Rule public StationFixture station = new StationFixture();

  @Test public void rememberedSessionsKeepTheirOrderAndBound()
  {
    BMilestoneDvrHttpCommunicator http = station.dvr.getMilestoneDvrCommunicator().getHttpCommunicator();
    http.setMaxRecentSessionsToClose(3);
    http.setRecentSessionIds("c;b;a;");
    http.rememberMilestoneSession("d");
    // With a bound of 3 and "c;b;a;" stored, remembering "d" puts "d" first, drops "a" and leaves
    // "b" before "c"; the expected string pins that exact order.
    assertEquals("d;b;c;", http.getRecentSessionIds());

    http.setMaxRecentSessionsToClose(2);
    http.setRecentSessionIds("");
    http.rememberMilestoneSession("a");
    // From an empty list one id gives "a;", trailing semicolon included.
    assertEquals("a;", http.getRecentSessionIds());
    http.rememberMilestoneSession("b");
    http.rememberMilestoneSession("c");
    // Bound 2 after "a", "b", "c": newest first, and "a" falls off.
    assertEquals("c;b;", http.getRecentSessionIds());
  }

  @Test public void closingRecentSessionsStopsUpToTheBoundAndClearsTheList()
  {
    station.start();
    BMilestoneDvrHttpCommunicator http = station.dvr.getMilestoneDvrCommunicator().getHttpCommunicator();
    http.setMaxRecentSessionsToClose(2);
    http.setRecentSessionIds("old1;old2;old3;");
    http.closeRecentMilestoneSessions();
    assertEquals("", http.getRecentSessionIds());
    String received = station.server.received().toString();
    // Bound 2 over three stored ids: only old1 and old2 reach the server as sessionid values.
    assertTrue(received.contains("sessionid=old1") && received.contains("sessionid=old2"));
    assertFalse(received.contains("sessionid=old3"));
  }

  @Test public void aNewSessionStopsTheEarlierPingTimer() throws Exception
  {
    station.start();
    BMilestoneDvrHttpCommunicator http = station.dvr.getMilestoneDvrCommunicator().getHttpCommunicator();
    // The started station makes its first ping timer on its own, so the test polls the field
    // rather than reading it at once.
    StationFixture.waitFor(() -> http.sessionPingTimer != null);
    BMilestoneDvrHttpCommunicator.SessionPingTimer first = http.sessionPingTimer;
    http.startSession();
    // startSession must install a different timer object, and the earlier thread must then end
    // within the 2 s join.
    StationFixture.waitFor(() -> http.sessionPingTimer != first);
    first.join(2000);
    assertFalse(first.isAlive());
  }
}
