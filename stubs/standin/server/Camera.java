/*
 * Stand-in for the video management server, used by the driver's start program and tests.
 * One camera of the stand-in: its identities, presets, alarms, recording and recording state.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.*;

final class Camera {
  final String cameraId;
  final String databaseId;
  final String guid;
  final boolean ptz;
  /** The recording holds one frame a second from here up to now. */
  final long recordingStart;

  private final TreeMap<Integer, String> presets = new TreeMap<>();
  private final List<VideoServer.Alarm> alarms = new ArrayList<>();
  private boolean recording;

  Camera(String cameraId, String databaseId, boolean ptz, long recordingStart) {
    this.cameraId = cameraId;
    this.databaseId = databaseId;
    this.ptz = ptz;
    this.recordingStart = recordingStart;
    this.guid = UUID.nameUUIDFromBytes(("camera/" + cameraId).getBytes(StandardCharsets.UTF_8))
      .toString().toUpperCase(Locale.ROOT);
  }

  // Presets

  synchronized void setPreset(int number, String name) { presets.put(number, name); }

  synchronized boolean hasPreset(String name) { return presets.containsValue(name); }

  synchronized Map<Integer, String> presets() { return new TreeMap<>(presets); }

  // Alarms

  /** An alarm at the given time: it starts 5 s before and ends 10 s after. */
  synchronized VideoServer.Alarm addAlarm(long alarmTime) {
    VideoServer.Alarm a = new VideoServer.Alarm(alarmTime - 5000, alarmTime, alarmTime + 10000);
    alarms.add(a);
    alarms.sort(Comparator.comparingLong(x -> x.alarmTime));
    return a;
  }

  synchronized List<VideoServer.Alarm> alarms() { return new ArrayList<>(alarms); }

  /** Alarms whose alarm time lies in [from, to). */
  synchronized List<VideoServer.Alarm> alarmsBetween(long from, long to) {
    List<VideoServer.Alarm> out = new ArrayList<>();
    for (VideoServer.Alarm a : alarms)
      if (a.alarmTime >= from && a.alarmTime < to) out.add(a);
    return out;
  }

  /** Up to count alarms before center and up to count from center on, all within span of it. */
  synchronized List<VideoServer.Alarm> alarmsAround(long center, int count, long span) {
    count = Math.max(0, count);
    List<VideoServer.Alarm> before = alarmsBetween(center - span, center);
    List<VideoServer.Alarm> after = alarmsBetween(center, center + span + 1);
    List<VideoServer.Alarm> out = new ArrayList<>(before.subList(Math.max(0, before.size() - count), before.size()));
    out.addAll(after.subList(0, Math.min(count, after.size())));
    return out;
  }

  // Recording

  synchronized void setRecording(boolean on) { recording = on; }

  synchronized boolean isRecording() { return recording; }

  /** The last recorded frame: frames lie on whole seconds counted from recordingStart. */
  long lastFrame(long now) {
    return recordingStart + Math.max(0, (now - recordingStart) / 1000) * 1000;
  }

  /** The recorded frame at or before the time, clamped into the recording. */
  long frameAtOrBefore(long time, long now) {
    if (time <= recordingStart) return recordingStart;
    return Math.min(recordingStart + ((time - recordingStart) / 1000) * 1000, lastFrame(now));
  }
}
