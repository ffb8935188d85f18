package com.tridium.milestone.comm;

import com.tridium.ddfHttp.comm.BDdfHttpTransmitter;
import com.tridium.ddfHttp.comm.DdfHttpHelper;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * HTTP transmitter for the DVR that supplies its own HTTP helper.
 */
public class BMilestoneDvrTransmitter extends BDdfHttpTransmitter
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "milestoneProof"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code milestoneProof} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrTransmitter#getMilestoneProof
   * @see com.tridium.milestone.comm.BMilestoneDvrTransmitter#setMilestoneProof
   */
  public static final Property milestoneProof = newProperty(0, "Milestone Proof", null);   
  
  /**
   * Get the {@code milestoneProof} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrTransmitter#milestoneProof
   */
  public String getMilestoneProof() { return getString(milestoneProof); }
  
  /**
   * Set the {@code milestoneProof} property.
   * @see com.tridium.milestone.comm.BMilestoneDvrTransmitter#milestoneProof
   */
  public void setMilestoneProof(String v) { setString(milestoneProof, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneDvrTransmitter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected DdfHttpHelper makeHttpHelper()
  {
    // Each call builds a new helper bound to this transmitter.
    return new MilestoneHttpHelper(this);
  }

}
