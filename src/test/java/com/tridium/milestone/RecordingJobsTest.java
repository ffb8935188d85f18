package com.tridium.milestone;

import static org.junit.Assert.*;

import com.tridium.milestone.enums.BMilestoneStopRecordingModeEnum;

import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;

import org.junit.Rule;
import org.junit.Test;

/** Job 7: recording started and stopped by hand and by alarms, on the upload events port. */
public class RecordingJobsTest
{
  @Rule public StationFixture station = new StationFixture();

  @Test public void forcedRecordingReachesTheServer()
  {
    station.start();
    BMilestoneCamera camera = station.addCamera("Front");
    camera.forceStartRecording();
    StationFixture.waitFor(() -> station.server.isRecording("Front"));
    camera.forceStopRecording();
    StationFixture.waitFor(() -> uploads().size() == 2);
    assertFalse(station.server.isRecording("Front"));
  }

  @Test public void alarmsStartRecordingAndBackToNormalStopsItOnlyOnAlarmToNormal()
  {
    station.start();
    BMilestoneCamera camera = station.addCamera("Front");
    camera.startRecordingAlarm(alarm(BSourceState.offnormal));
    // onTimer (the default) leaves the stop to the server: nothing goes out before the next command.
    camera.startRecordingAlarm(alarm(BSourceState.normal));
    camera.forceStartRecording();
    StationFixture.waitFor(() -> uploads().size() >= 2);
    assertEquals("[upload: StartRecording Front, upload: StartRecording Front]", uploads().toString());
    assertTrue(station.server.isRecording("Front"));

    camera.setStopRecordingMode(BMilestoneStopRecordingModeEnum.onAlarmToNormal);
    camera.startRecordingAlarm(alarm(BSourceState.normal));
    StationFixture.waitFor(() -> !station.server.isRecording("Front"));
  }

  @Test public void uploadFailureIsLoggedAndTheCallReturns() throws Exception
  {
    int closedPort;
    try (ServerSocket s = new ServerSocket(0)) { closedPort = s.getLocalPort(); }
    station.dvr.getMilestoneDvrCommunicator().setUploadEventsPort(closedPort);
    station.start();
    BMilestoneCamera camera = station.addCamera("Front");
    station.captureLog();
    camera.forceStartRecording();
    StationFixture.waitFor(() -> station.logged().contains("Unable to initiate recording"));
    assertTrue(uploads().isEmpty());

    // The failure leaves the communicator working.
    station.dvr.getMilestoneDvrCommunicator().setUploadEventsPort(station.server.getUploadPort());
    camera.forceStartRecording();
    StationFixture.waitFor(() -> station.server.isRecording("Front"));
  }

  List<String> uploads()
  {
    return station.server.received().stream().filter(l -> l.startsWith("upload:")).collect(Collectors.toList());
  }

  static BAlarmRecord alarm(BSourceState state)
  {
    BAlarmRecord alarm = new BAlarmRecord();
    alarm.setSourceState(state);
    return alarm;
  }
}
