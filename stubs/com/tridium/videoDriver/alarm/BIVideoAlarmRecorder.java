// Stand-in for the host framework's BIVideoAlarmRecorder: only the members the driver calls.
package com.tridium.videoDriver.alarm;

import javax.baja.alarm.BAlarmRecord;

/** A video device that records video when it is handed an alarm. */
public interface BIVideoAlarmRecorder
{
  void startRecordingAlarm(BAlarmRecord alarm);
}
