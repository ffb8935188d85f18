// Stand-in for the host framework's BIDdfCameraTimeRsp: only the members the driver calls.
package com.tridium.ddfVideo.comm.rsp;

import com.tridium.ddf.comm.rsp.BIDdfResponse;

import javax.baja.sys.BAbsTime;

/** The answer to a camera time request. */
public interface BIDdfCameraTimeRsp extends BIDdfResponse
{
  BAbsTime getCameraTime();
}
