/*
 * Holds the discovery parameters for Milestone cameras. A discovery run uses a ping request and
 * produces camera discovery leaves. The loop property marks the position in the sequence: getFirst
 * yields "first", while getLast and getNext both yield "last". isAfter ignores its target and is
 * true only when loop is "last".
 */
package com.tridium.milestone.discover;

import com.tridium.ddf.identify.BDdfDiscoverParams;
import com.tridium.ddf.identify.BIDdfDiscoverParams;
import com.tridium.milestone.comm.req.BMilestonePingReq;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneCameraDiscoverParams
  extends BDdfDiscoverParams
{
   /**
    * The string property that carries the sequence marker, defaulting to an empty string.
    */
   public static final Property loop = newProperty(4, "", null);
   public String getLoop() { return getString(loop); }
   public void setLoop(String v) { setString(loop, v, null); }

   public static final Type TYPE = Sys.loadType(BMilestoneCameraDiscoverParams.class);

   public Type getType() { return TYPE; }

   public BMilestoneCameraDiscoverParams() {}

   public BMilestoneCameraDiscoverParams(String loop) { setLoop(loop); }

   /**
    * Discovery is driven by the Milestone ping request type.
    */
   public Type getDiscoverRequestType()
   {
     return BMilestonePingReq.TYPE;
   }
  
   public Type getDiscoveryLeafType()
   {
      return BMilestoneCameraDiscoveryLeaf.TYPE;
   }

   public BIDdfDiscoverParams getFirst()
   {
      return new BMilestoneCameraDiscoverParams("first");
   }

   public BIDdfDiscoverParams getLast()
   {
      return new BMilestoneCameraDiscoverParams("last");
   }

   public BIDdfDiscoverParams getNext()
   {
      return new BMilestoneCameraDiscoverParams("last");
   }

   public boolean isAfter(BIDdfDiscoverParams target)
   {
      // The result depends only on this instance's loop value.
      return getLoop().equals("last");
   }
}
