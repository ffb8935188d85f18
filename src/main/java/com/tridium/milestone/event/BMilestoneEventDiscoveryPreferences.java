/*
 * Supplies the auto-discovery preferences held by the Milestone camera event extension, so that
 * discovery builds Milestone event leaves rather than a generic leaf type.
 */
package com.tridium.milestone.event;

import com.tridium.ddf.discover.auto.BDdfAutoDiscoveryPreferences;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This holds the leaves used to edit mapping information in bulk. 
 */
public class BMilestoneEventDiscoveryPreferences
  extends BDdfAutoDiscoveryPreferences
{
  /**
   * The leaf type returned here fixes which point ID and which database point types discovered
   * rows carry.
   */
  @Override
  public Type getDiscoveryLeafType()
  {
    return BMilestoneEventDiscoveryLeaf.TYPE;
  }

////////////////////////////////////////////////////////////////////////
// Type Information
////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneEventDiscoveryPreferences.class);
}
