package com.tridium.milestone.event;

import com.tridium.ddf.DdfFacets;
import com.tridium.ddf.identify.BDdfIdParams;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * The extended discovery driver point Id, used
 * by the Milestone discovery driver to identify an event point.
 */
public class BMilestoneEventPointId
  extends BDdfIdParams
{
////////////////////////////////////////////////////////////////////////
//General IDs 
////////////////////////////////////////////////////////////////////////

  /**
   * The type of event for this point in the Milestone system.
   * 
   */
  public static final Property milestoneEventType = newProperty(0, BMilestoneEventTypeEnum.motionDetected,BMilestoneEventPointId.MGR_INCLUDE);

  /**
   * The Milestone ID of this event.
   * 
   */
  public static final Property milestoneEventId = newProperty(0, "",DdfFacets.combine(BMilestoneEventPointId.MGR_INCLUDE, BMilestoneEventPointId.MGR_OPTIONAL_IN_TABLE));

  /**
   * The Milestone name of this event.
   * 
   */
  public static final Property milestoneEventName = newProperty(0, "",DdfFacets.combine(BMilestoneEventPointId.MGR_INCLUDE, BMilestoneEventPointId.MGR_OPTIONAL_IN_TABLE));

  /**
   * The status name.
   * 
   */
  public static final Property milestoneEventStatus = newProperty(0, "",DdfFacets.combine(BMilestoneEventPointId.MGR_INCLUDE, BMilestoneEventPointId.MGR_OPTIONAL_IN_TABLE));

  /**
   * The type of event for this point in the Milestone system.
   */
  public BMilestoneEventTypeEnum getMilestoneEventType() { return (BMilestoneEventTypeEnum)get(milestoneEventType); }

  /**
   * Stored as a frozen enum so only motionDetected or external can be set.
   */
  public void setMilestoneEventType(BMilestoneEventTypeEnum v)
  {
   set(milestoneEventType, v, null);
  }

  /**
   * The Milestone ID of this event.
   */
  public String getMilestoneEventId() { return getString(milestoneEventId); }

  public void setMilestoneEventId(String v)
  {
    setString(milestoneEventId, v, null);
  }

  /**
   * The Milestone name of this event.
   */
  public String getMilestoneEventName() { return getString(milestoneEventName); }

  public void setMilestoneEventName(String v)
  {
    setString(milestoneEventName, v, null);
  }

  /**
   * The status name.
   */
  public String getMilestoneEventStatus() { return getString(milestoneEventStatus); }

  public void setMilestoneEventStatus(String v)
  {
    setString(milestoneEventStatus, v, null);
  }

////////////////////////////////////////////////////////////////////////
// Type Information
////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneEventPointId.class);

  @Override
  public String toString(Context cx)
  {
    // Motion events show just the type tag, ignoring id, name and status.
    BMilestoneEventTypeEnum type = getMilestoneEventType();
    if (type == BMilestoneEventTypeEnum.motionDetected)
      return type.getDisplayTag(cx);
    String id = getMilestoneEventId();
    // The GenericEvent id set by makeForGenericEvent gets a localized label instead of the built
    // name.
    if (id.equals("GenericEvent"))
      return LEX.getText("GenericEvent");
    // Builds e.g. type "External", id "door1", name "front", status "open" into "External - Door
    // 1-Front - Open"; empty parts are dropped.
    StringBuffer name = new StringBuffer(type.getDisplayTag(cx));
    if (id.length() > 0)
    {
      name.append(" - ").append(TextUtil.toFriendly(id));
    }
    String eventName = getMilestoneEventName();
    if (eventName.length() > 0)
    {
      // Name uses a bare hyphen, unlike the spaced separators around id and status.
      name.append('-').append(TextUtil.toFriendly(eventName));
    }
    String status = getMilestoneEventStatus();
    // The fixed "External Event" status set by discovery leaves is left out of the label.
    if (status.length() > 0 && !status.equals("External Event"))
    {
      name.append(" - ").append(TextUtil.toFriendly(status));
    }
    return name.toString();
  }
  /**
   * Made from this class, so the lexicon is the one of this module.
   */
  public static final Lexicon LEX = Lexicon.make(BMilestoneEventPointId.class);
}
