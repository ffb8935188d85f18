/*
 * Identifies a Milestone DVR within the ddfVideo framework. It supplies the DVR's ping request
 * type, and two ids count as equivalent only when they are the same object.
 */
package com.tridium.milestone.identify;

import com.tridium.ddfVideo.identify.BDdfDvrId;
import com.tridium.milestone.comm.req.BMilestonePingReq;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneDvrId
  extends BDdfDvrId
{

  public BMilestoneDvrId() {}
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneDvrId.class);

  public Type getPingRequestType() { return BMilestonePingReq.TYPE; }

  // Only the same instance counts as equivalent
  public boolean equivalent(Object o) { return o == this; }
  
}
