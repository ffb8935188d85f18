/*
 * Frozen enum of the two Milestone event kinds: motionDetected (ordinal 0) and external (1). Point
 * IDs default to motionDetected, and discovery names, display text and proxy event types all
 * branch on whether a point is motionDetected.
 */
package com.tridium.milestone.event;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The types of events in Milestone
 *
 */
public final class BMilestoneEventTypeEnum
    extends BFrozenEnum
{

  // ---- BMilestoneEventTypeEnum ---------------------------------------------

  /**
   * Motion Detected.
   */
  public static final int MOTION_DETECTED = 0;

  /**
   * External Event.
   */
  public static final int EXTERNAL = 1;

  public static final BMilestoneEventTypeEnum motionDetected = new BMilestoneEventTypeEnum(MOTION_DETECTED);
  public static final BMilestoneEventTypeEnum external = new BMilestoneEventTypeEnum(EXTERNAL);

  public static final Type TYPE = Sys.loadType(BMilestoneEventTypeEnum.class);
  public Type getType() { return TYPE; }

  public static BMilestoneEventTypeEnum make(int ordinal)
  {
    // Either constant's range would serve here, since both belong to the same frozen enum; for
    // example, make(1) returns external.
    return (BMilestoneEventTypeEnum)motionDetected.getRange().get(ordinal, false);
  }

  public static BMilestoneEventTypeEnum make(String tag)
  {
    // Tag lookup uses that same range, where the tags are the constant field names, so
    // make("external") returns external.
    return (BMilestoneEventTypeEnum)motionDetected.getRange().get(tag);
  }

  private BMilestoneEventTypeEnum(int ordinal) { super(ordinal); }
}
