// Stand-in for the host framework's BIDdfReceiver: only the members the driver calls.
package com.tridium.ddf.comm;

/** Reads frames and passes them on. */
public interface BIDdfReceiver
{
  BIDdfCommunicator getDdfCommunicator();
}
