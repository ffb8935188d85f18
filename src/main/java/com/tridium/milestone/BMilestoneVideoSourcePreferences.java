/*
 * Holds the per-source video preferences for a Milestone camera as five properties with defaults:
 * high resolution, low frame rate, medium compression, an inherited Fox stream choice, and a
 * timestamp overlay that starts on. The four enum properties combine the MGR_INCLUDE and
 * MGR_OPTIONAL_IN_TABLE facets through DdfFacets.combine, while the timestamp flag has no facets.
 * Each getter reads its slot back and casts it to the stored type. Each setter writes with a null
 * context.
 */
package com.tridium.milestone;

import com.tridium.ddf.DdfFacets;
import com.tridium.ddfVideo.camera.BDdfVideoSourcePreferences;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BMilestoneVideoSourcePreferences holds preference values for video controls
 *
 */
public class BMilestoneVideoSourcePreferences
  extends BDdfVideoSourcePreferences
{

////////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////////

  /**
   *  BVideoResolutionEnum
   */
  public static final Property preferredResolution = newProperty(0,
     BVideoResolutionEnum.high, 
     DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));

  /**
   *  Preferred resolution of video.
   */
  public BVideoResolutionEnum getPreferredResolution( ) { return (BVideoResolutionEnum) get(preferredResolution); }
  /**
   * The getter's cast holds only while this slot is given a BVideoResolutionEnum, which this typed
   * setter ensures.
   */
  public void setPreferredResolution( BVideoResolutionEnum bvre ) { set(preferredResolution, bvre, null); }


  /**
   *  BVideoFrameRateEnum
   */
  public static final Property preferredFrameRate = newProperty(0, 
     BVideoFrameRateEnum.low,
     DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));

  /**
   *  Preferred frame rate of video.
   */
  public BVideoFrameRateEnum getPreferredFrameRate( ) { return (BVideoFrameRateEnum) get(preferredFrameRate); }
  /**
   * The default is BVideoFrameRateEnum.low, so a new source asks for the low frame rate until this
   * setter is called.
   */
  public void setPreferredFrameRate( BVideoFrameRateEnum bvfre ) { set(preferredFrameRate, bvfre, null); }


  /**
   *  BVideoCompressionEnum
   */
  public static final Property preferredCompression = newProperty(0, 
     BVideoCompressionEnum.medium,
     DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));

  /**
   *  Preferred compression of video.
   */
  public BVideoCompressionEnum getPreferredCompression( ) { return (BVideoCompressionEnum) get(preferredCompression); }
  /**
   * The default is BVideoCompressionEnum.medium, so a new source asks for medium compression until
   * this setter is called.
   */
  public void setPreferredCompression( BVideoCompressionEnum bvce ) { set(preferredCompression, bvce, null); }


  /**
   *  Preferred video stream for local display in Fox.
   */
  public static final Property preferredVideoStreamFox = newProperty(0, 
     BFoxVideoStreamEnum.inherit,
     DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));
  /**
   * The value starts as BFoxVideoStreamEnum.inherit, and the cast assumes only that enum type is
   * stored here.
   */
  public BFoxVideoStreamEnum getPreferredVideoStreamFox() { return (BFoxVideoStreamEnum)get(preferredVideoStreamFox); }
  /**
   * This setter writes with a null context, the same as the other setters in this class.
   */
  public void setPreferredVideoStreamFox(BFoxVideoStreamEnum bfvse) {  set(preferredVideoStreamFox, bfvse, null); }

  
 /**
  * Whether to add the timestamp to the frame in Fox
  */
 public static final Property timestampPreferred = newProperty(0, true, null);

 /**
  * This is true for a new component because the property default is true.
  */
 public boolean getTimestampPreferred() { return getBoolean(timestampPreferred); }

 /**
  * The visible argument becomes the stored flag; true asks for the timestamp on Fox frames.
  */
 public void setTimestampPreferred(boolean visible) { setBoolean(timestampPreferred, visible, null); }
  
  


////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////

  @Override
  public Type getType( ) { return TYPE; }
  /**
   * Loaded once at class initialisation, and getType returns this same instance.
   */
  public static final Type TYPE = Sys.loadType(BMilestoneVideoSourcePreferences.class);


}
