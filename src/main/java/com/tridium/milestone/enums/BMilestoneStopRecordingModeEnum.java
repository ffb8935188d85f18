package com.tridium.milestone.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMilestoneStopRecordingModeEnum
 *
 */
public final class BMilestoneStopRecordingModeEnum
        extends BFrozenEnum {

  // ---- BMilestoneStopRecordingModeEnum -------------------------------------

  public static final int ON_TIMER = 0;
  /**
   * The int constants must match the ordinals passed to the instances below, since make(int) looks
   * values up by ordinal.
   */
  public static final int ON_ALARM_TO_NORMAL = 1;

  /**
   * On Timer Out mode will stop recording after a certain amount of time set by the user.
   */
  public static final BMilestoneStopRecordingModeEnum onTimer = new BMilestoneStopRecordingModeEnum(ON_TIMER);

  /**
   * On Alarm-to-Normal mode will stop recording once the camera alarm source goes normal.
   */
  public static final BMilestoneStopRecordingModeEnum onAlarmToNormal = new BMilestoneStopRecordingModeEnum(ON_ALARM_TO_NORMAL);

  public static final Type TYPE = Sys.loadType(BMilestoneStopRecordingModeEnum.class);
  public Type getType() { return TYPE; }

  /**
   * Looks up the frozen range of any instance; the false argument asks for no dynamic fallback
   * when the ordinal is outside the range.
   */
  public static BMilestoneStopRecordingModeEnum make(int ordinal)
  {
    return (BMilestoneStopRecordingModeEnum)onTimer.getRange().get(ordinal, false);
  }

  /**
   * Tag lookup goes through the same range, so only tags of the two declared instances resolve.
   */
  public static BMilestoneStopRecordingModeEnum make(String tag)
  {
    return (BMilestoneStopRecordingModeEnum)onTimer.getRange().get(tag);
  }

  private BMilestoneStopRecordingModeEnum(int ordinal) { super(ordinal); }
}
