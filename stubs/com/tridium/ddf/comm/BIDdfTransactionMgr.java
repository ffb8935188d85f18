// Stand-in for the host framework's BIDdfTransactionMgr: only the members the driver calls.
package com.tridium.ddf.comm;

/** Matches received frames to the outstanding request. */
public interface BIDdfTransactionMgr
{
  BIDdfCommunicator getDdfCommunicator();
}
