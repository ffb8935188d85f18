package com.tridium.milestone.comm;

import com.tridium.ddfHttp.comm.BDdfHttpTransmitter;
import com.tridium.ddfHttp.comm.DdfHttpHelper;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Transmitter whose HTTP helper is a MilestoneHttpHelper; the milestoneProof property sits on this
 * component, so the helper, which is given this transmitter, has access to it.
 */
public class BMilestoneDvrHttpTransmitter  extends BDdfHttpTransmitter
{
/*
java.ignore.javadoc
-*/

/*-
class BMilestoneDvrHttpTransmitter
{
  property string milestoneProof : string = Milestone Proof
}
-*/

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "milestoneProof"

  /**
   * Slot for the {@code milestoneProof} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpTransmitter#getMilestoneProof
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpTransmitter#setMilestoneProof
   */
  public static final Property milestoneProof = newProperty(0, "Milestone Proof", null);
  
  /**
   * Get the {@code milestoneProof} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpTransmitter#milestoneProof
   */
  public String getMilestoneProof() { return getString(milestoneProof); }
  
  /**
   * Set the {@code milestoneProof} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrHttpTransmitter#milestoneProof
   */
  public void setMilestoneProof(String v) { setString(milestoneProof, v, null); }

  //endregion Property "milestoneProof"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneDvrHttpTransmitter.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected DdfHttpHelper makeHttpHelper()
  {
    // Called by the base transmitter to build its helper, so every outgoing request passes through
    // MilestoneHttpHelper.
    return new MilestoneHttpHelper(this);
  }

  
}
