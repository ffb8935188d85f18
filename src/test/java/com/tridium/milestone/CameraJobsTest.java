/*
 * Tests the camera jobs against the fixture's server. A ping fills the camera's ids and presets
 * and connects the camera. PTZ and preset actions reach the server as their commands. The event
 * recaller finds recorded alarms both forward and backward, and the camera time follows the clock.
 * Each test starts the station and then compares the lines the server recorded as received with
 * the lines it expects.
 */
package com.tridium.milestone;

import static org.junit.Assert.*;

import com.tridium.ddfVideo.event.BDdfVideoEventRecall;
import com.tridium.ddfVideo.identify.BDdfVideoCameraInfo;
import com.tridium.milestone.comm.req.BMilestoneEventRefreshReq;
import com.tridium.milestone.identify.BMilestoneCameraId;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.event.BVideoEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

import org.junit.Rule;
import org.junit.Test;

import standin.server.VideoServer;

/** Jobs 4, 5, 6, 10 and 11: camera ping, PTZ, presets, recorded event recall, camera time. */
public class CameraJobsTest
{
  @Rule public StationFixture station = new StationFixture();

  @Test public void pingFillsTheIdsAndConnectsTheCamera()
  {
    station.start();
    BMilestoneCamera front = station.pingedCamera("Front");
    assertEquals(station.server.getDatabaseId("Front"), front.getMilestoneDatabaseId());
    assertEquals(station.server.getGuid("Front"), front.getMilestoneGuid());
    // The connect line shows that the ping went on to connect the camera's image server connection
    // to its database id.
    assertTrue(station.server.received().contains("image-server: connect databaseid=101 camera=Front ok"));
    // The preset names from the connect reply become the camera's preset text, numbered from 1 in
    // the order the server lists them.
    assertEquals("[Door, Gate]", front.getPresetText().toString());

    CountingCamera back = new CountingCamera();
    ((BMilestoneCameraId)back.getDeviceId()).setCameraId("Back");
    station.dvr.getCameras().add("Back", back);
    BDdfVideoCameraInfo info = (BDdfVideoCameraInfo)back.getPingParameters();
    // The counter is reset after the camera is added, so only the changes made by turning on
    // automatic PTZ support are counted.
    back.pingParameterChanges = 0;
    back.setAutoSetPtzSupport(true);
    assertEquals(2, back.pingParameterChanges);
    assertTrue(info.getSupportsPanTilt());
    back.ping();
    // Pinging Back connects it. Its connect reply carries no PTZ, so automatic PTZ support
    // switches pan and tilt off.
    assertFalse(info.getSupportsPanTilt());

    // Cleared of the licence fault by the test's own call, so the ping's reason shows.
    back.configOk();
    ((BMilestoneCameraId)back.getDeviceId()).setCameraId("Nowhere");
    back.ping();
    assertTrue(back.getStatus().isDown());
    assertEquals("Camera id 'Nowhere' is not on the image server.", back.getFaultCause());
  }

  @Test public void ptzActionsReachTheServerAsTheirCommands()
  {
    station.start();
    // No ping by hand: the host's ping monitor pings the added cameras, which connects them.
    BMilestoneCamera front = station.addCamera("Front");
    BMilestoneCamera back = station.addCamera("Back");
    // Waits until the server has received the connect lines for both cameras, so the PTZ commands
    // below go out on connected cameras.
    StationFixture.waitFor(() -> station.server.received().containsAll(Arrays.asList(
      "image-server: connect databaseid=" + station.server.getDatabaseId("Front") + " camera=Front ok",
      "image-server: connect databaseid=" + station.server.getDatabaseId("Back") + " camera=Back ok")));
    // Only lines received from this index on are compared, which leaves out the connect traffic.
    int from = station.server.received().size();
    front.invoke(BMilestoneCamera.move, BVideoPanTiltEnum.panLeftFast, null);
    // The move to none has no entry in the expected commands below.
    front.invoke(BMilestoneCamera.move, BVideoPanTiltEnum.none, null);
    front.invoke(BMilestoneCamera.zoom, BVideoZoomEnum.zoomInFast, null);
    front.invoke(BMilestoneCamera.focus, BVideoFocusEnum.focusInFast, null);
    front.invoke(BMilestoneCamera.iris, BVideoIrisEnum.brightenFast, null);
    try
    {
      back.invoke(BMilestoneCamera.move, BVideoPanTiltEnum.tiltUpSlow, null);
      fail("A camera without PTZ moved");
    }
    catch (BajaRuntimeException e)
    {
      // Back has no PTZ, so the server answers with an error root, and the invocation reports it
      // as a BajaRuntimeException.
      assertTrue(e.getMessage(), e.getMessage().contains("Unexpected XML root: error"));
    }
    // Pan and zoom go out as ptz commands, while focus and iris go out as ptzcommand ones. Focus
    // in maps to focusnear and brighten maps to irisdown.
    assertEquals(Arrays.asList("ptz left camera=Front", "ptz zoomin camera=Front", "ptzcommand focusnear camera=Front",
      "ptzcommand irisdown camera=Front", "ptz up camera=Back refused (camera has no PTZ)"), cameraCommands(from));
  }

  @Test public void presetsReachTheServer()
  {
    station.start();
    BMilestoneCamera front = station.pingedCamera("Front");
    int from = station.server.received().size();
    // The default parameter moves to the first preset, Door. Number 2 in the camera's preset text
    // is Gate.
    front.moveToPreset(front.getActionParameterDefault(BMilestoneCamera.moveToPreset));
    front.moveToPreset(BDynamicEnum.make(2, front.getPresetText()));
    // Storing preset 3 under the name Yard sends setpreset with the number and the name, and the
    // server records Yard as preset 3.
    front.storePreset(BDynamicEnum.make(3, BEnumRange.make(new int[] { 3 }, new String[] { "Yard" })));
    assertEquals(Arrays.asList("preset Door camera=Front", "preset Gate camera=Front", "setpreset 3 Yard camera=Front"), cameraCommands(from));
    assertEquals("Yard", station.server.getPresets("Front").get(3));
  }

  @Test(timeout = 30000) public void recallerFindsTheRecordedAlarms() throws Exception
  {
    station.start();
    BMilestoneCamera front = station.pingedCamera("Front");
    List<VideoServer.Alarm> alarms = station.server.getAlarms("Front");
    // The center is one minute before the second alarm. A count of 2 walks forward and finds the
    // second and third alarms; a count of -1 walks backward and finds only the first.
    BAbsTime center = BAbsTime.make(alarms.get(1).alarmTime - 60000L);
    BVideoEvent[] after = front.getEventRecaller().recall(center, 2);
    assertEquals(starts(alarms.subList(1, 3)), starts(after));
    // Job 14: the recorded alarm's description comes from the lexicon.
    assertEquals("Recording", after[0].getDescription());
    assertEquals(starts(alarms.subList(0, 1)), starts(front.getEventRecaller().recall(center, -1)));

    // Hour by hour from two hours before the recording until past its end.
    front.setEventRecaller(new BDdfVideoEventRecall(BMilestoneEventRefreshReq.TYPE));
    int from = station.server.received().size();
    BAbsTime early = BAbsTime.make(station.server.getRecordingStart("Front") - 2 * 3600000L);
    assertEquals(starts(alarms), starts(front.getEventRecaller().recall(early, 5)));
    // Searching forward from two hours before the recording sends at least three searches to the
    // server.
    assertTrue(cameraCommands(from).size() >= 3);
    // A zero count walks forward too, and stops past the recording's end.
    assertEquals(starts(alarms), starts(front.getEventRecaller().recall(early, 0)));

    // A request used again searches from its new time index.
    BMilestoneEventRefreshReq req = new BMilestoneEventRefreshReq();
    req.getRetrieveActionParam().setNumEvents(-1);
    // One request is reused for two time indexes, 5 and 9 times ONE_HOUR. Each toByteArray must
    // use the latest index as its stoptime.
    for (long index : new long[] { 5 * BMilestoneEventRefreshReq.ONE_HOUR, 9 * BMilestoneEventRefreshReq.ONE_HOUR })
    {
      req.getRetrieveActionParam().setTimeIndex(BAbsTime.make(index));
      req.setCommunicator(front.getMilestoneCameraCommunicator());
      assertTrue(new String(req.toByteArray()).contains("<stoptime>" + index + "</stoptime>"));
    }
  }

  @Test public void cameraTimeIsTheServerTime()
  {
    station.start();
    BMilestoneCamera front = station.pingedCamera("Front");
    // The camera time must be within 1000 ms of the local clock.
    assertEquals(System.currentTimeMillis(), front.getCameraTime().getMillis(), 1000);
  }

  /** The camera commands the server received since the index, without its "image-server: ". */
  List<String> cameraCommands(int from)
  {
    List<String> lines = new ArrayList<>();
    for (String line : station.server.received().subList(from, station.server.received().size()))
      if (line.contains(" camera=")) lines.add(line.substring("image-server: ".length()));
    return lines;
  }

  static List<Long> starts(List<VideoServer.Alarm> alarms)
  {
    List<Long> s = new ArrayList<>();
    // Alarms and recalled events are both reduced to lists of start times in milliseconds, so the
    // two can be compared with equals.
    for (VideoServer.Alarm a : alarms) s.add(a.startTime);
    return s;
  }

  static List<Long> starts(BVideoEvent[] events)
  {
    List<Long> s = new ArrayList<>();
    for (BVideoEvent e : events) s.add(e.getTimestamp().getMillis());
    return s;
  }

  /** Counts the changes of its ping parameters. */
  public static class CountingCamera extends BMilestoneCamera
  {
    public void changed(Property property, Context c)
    {
      // Only changes to pingParameters are counted, and every change is still passed on to the
      // camera's own handling.
      if (property == pingParameters) pingParameterChanges++;
      super.changed(property, c);
    }

    int pingParameterChanges;
  }
}
