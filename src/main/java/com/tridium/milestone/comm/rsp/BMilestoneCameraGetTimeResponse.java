/*
 * Holds the camera time from a getTime reply and exposes it through BIDdfCameraTimeRsp. The text
 * constructor reads the reply as a decimal integer count of milliseconds since the epoch and
 * converts it to BAbsTime; the no-arg constructor leaves the time null.
 */
package com.tridium.milestone.comm.rsp;

import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddfVideo.comm.rsp.BIDdfCameraTimeRsp;

import java.math.BigInteger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Milestone camera-specific response to a camera getTime DDF request.
 */
public class BMilestoneCameraGetTimeResponse
  extends BDdfResponse
  implements BIDdfCameraTimeRsp
{


  ////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BMilestoneCameraGetTimeResponse.class);
  public Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BMilestoneCameraGetTimeResponse()
  {
  }

  /**
   * The text must be a decimal integer, optionally signed; anything else throws
   * NumberFormatException, and longValue keeps only the low 64 bits.
   */
  public BMilestoneCameraGetTimeResponse(String responseText)
  {
    milestoneCameraTime = BAbsTime.make(new BigInteger(responseText).longValue());
  }


////////////////////////////////////////////////////////////////
// BIDdfCameraTimeRsp interface
////////////////////////////////////////////////////////////////

  public BAbsTime getCameraTime()
  {
    return milestoneCameraTime;
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected BAbsTime milestoneCameraTime = null;
}
