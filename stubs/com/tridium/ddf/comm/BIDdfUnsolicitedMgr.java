// Stand-in for the host framework's BIDdfUnsolicitedMgr: only the members the driver calls.
package com.tridium.ddf.comm;

/** Takes the frames that no request takes. */
public interface BIDdfUnsolicitedMgr
{
  BIDdfCommunicator getDdfCommunicator();
}
