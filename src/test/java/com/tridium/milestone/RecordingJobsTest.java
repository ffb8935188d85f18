/*
 * Tests that recording is started and stopped through the upload events port, both by the force
 * actions and by alarms, and that a failed upload is logged while later uploads still work. The
 * tests watch two things on the server: the lines it received that start with "upload:", and
 * whether it is recording the camera.
 */
package com.tridium.milestone;

import static org.junit.Assert.*;

import com.tridium.ddfIp.tcp.comm.BDdfTcpHelper;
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

  @Test public void forcedRecordingReachesTheServer() throws Exception
  {
    station.start();
    BMilestoneCamera camera = station.addCamera("Front");
    camera.forceStartRecording();
    StationFixture.waitFor(() -> station.server.isRecording("Front"));
    camera.forceStopRecording();
    // Both uploads, the start and the stop, must arrive before the server's recording state is
    // checked.
    StationFixture.waitFor(() -> uploads().size() == 2);
    assertFalse(station.server.isRecording("Front"));

    // With a fixed local port on the default adapter the upload binds to that port.
    station.dvr.getMilestoneDvrCommunicator().getTcpCommunicator().getTcpIpComm().setInt(BDdfTcpHelper.localPort, freePort(), null);
    camera.forceStartRecording();
    StationFixture.waitFor(() -> station.server.isRecording("Front"));
  }

  static int freePort() throws Exception
  {
    // Port 0 lets the system pick a free port, and the socket is closed on return so that the port
    // can be bound again.
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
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

    // In onAlarmToNormal mode, the next return to normal sends the stop.
    camera.setStopRecordingMode(BMilestoneStopRecordingModeEnum.onAlarmToNormal);
    camera.startRecordingAlarm(alarm(BSourceState.normal));
    StationFixture.waitFor(() -> !station.server.isRecording("Front"));
  }

  @Test public void uploadFailureIsLoggedAndTheCallReturns() throws Exception
  {
    // The port is set before the station starts, to a port with nothing listening, so the upload
    // connect fails.
    station.dvr.getMilestoneDvrCommunicator().setUploadEventsPort(freePort());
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
