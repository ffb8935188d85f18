/*
 * Stores the auto-discovery preferences for Milestone cameras: a per-request timeout, a retry
 * count, minimum and maximum discovery parameters that bound the range, and a flag for not asking
 * again. It also names the camera discovery leaf as the leaf type. The accessors read and write
 * the property constants declared below.
 */
package com.tridium.milestone.discover;

import com.tridium.ddf.discover.auto.BDdfAutoDiscoveryPreferences;
import com.tridium.ddf.identify.BDdfIdParams;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneCameraDiscoveryPreferences
  extends BDdfAutoDiscoveryPreferences
{
    public BRelTime getTimeout()   { return (BRelTime)get(timeout); }
    public void setTimeout(BRelTime v) { set(timeout, v, null); }

    public int getRetryCount() { return getInt(retryCount); }
    public void setRetryCount(int v) { setInt(retryCount, v, null); }

    public BDdfIdParams getMin() { return (BDdfIdParams)get(min); }
    public void setMin(BDdfIdParams v) { set(min, v, null); }
 
    public BDdfIdParams getMax() { return (BDdfIdParams)get(max); }
    public void setMax(BDdfIdParams v) { set(max, v, null); }
 
    public boolean getDoNotAskAgain() { return getBoolean(doNotAskAgain); }
    public void setDoNotAskAgain(boolean v) { setBoolean(doNotAskAgain, v, null); }
            
    public Type getType() { return TYPE; }

    public Type getDiscoveryLeafType() 
    {
      return BMilestoneCameraDiscoveryLeaf.TYPE;
    }  
    
    
    /**
     * The timeout defaults to 15 seconds, is displayed with milliseconds and may not go below
     * zero.
     */
    public static final Property timeout = newProperty(0, BRelTime.makeSeconds(15), BFacets.make(BFacets.make("showMilliseconds", BBoolean.TRUE), "min", BRelTime.make(0L)));
    /**
     * The retry count defaults to one retry and has a minimum of zero.
     */
    public static final Property retryCount = newProperty(0, 1, BFacets.make("min", BInteger.make(0)));
 
    /**
     * The min and max bounds default to separate parameter instances with an empty loop marker,
     * using the same property flag as the loop property itself.
     */
    public static final Property min = newProperty(4, new BMilestoneCameraDiscoverParams(), null);
    public static final Property max = newProperty(4, new BMilestoneCameraDiscoverParams(), null);
    /**
     * Defaults to false, so the preferences are offered again until the user opts out.
     */
    public static final Property doNotAskAgain = newProperty(0, false, null);
    
    public static final Type TYPE = Sys.loadType(BMilestoneCameraDiscoveryPreferences.class);
}
