// Stand-in for the host framework's BIDdfCommunicator: only the members the driver calls.
package com.tridium.ddf.comm;

import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.poll.BIDdfPollScheduler;

import javax.baja.log.Log;

/** Sends requests to a device and hands back what it answers. */
public interface BIDdfCommunicator
{
  void communicate(BIDdfRequest request);
  BIDdfPollScheduler getDdfPollScheduler() throws IllegalAccessException;
  BIDdfReceiver getDdfReceiver();
  BIDdfTransactionMgr getDdfTransactionMgr();
  BIDdfTransmitter getDdfTransmitter();
  BIDdfUnsolicitedMgr getDdfUnsolicitedMgr();
  Log getLog();
  void startCommunicating();
  void stopCommunicating();
}
