// Stand-in for the host framework's BDdfReceiver: only the members the driver calls.
package com.tridium.ddf.comm.defaultComm;

import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.BIDdfReceiver;
import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.singleTransaction.BDdfSingleTransactionMgr;

import javax.baja.sys.BComponent;

/** Hands each received frame to the outstanding transaction, else to the unsolicited manager. */
public abstract class BDdfReceiver extends BComponent implements BIDdfReceiver
{
  public BIDdfCommunicator getDdfCommunicator() { return (BIDdfCommunicator)getParent(); }

  public void frameReceived(IDdfDataFrame frame)
  {
    BIDdfCommunicator comm = getDdfCommunicator();
    if (comm.getLog().isTraceOn()) doTrace(frame);
    if (((BDdfSingleTransactionMgr)comm.getDdfTransactionMgr()).processFrame(frame)) return;
    BDdfUnsolicitedMgr unsolicited = (BDdfUnsolicitedMgr)comm.getDdfUnsolicitedMgr();
    try
    {
      if (unsolicited != null) unsolicited.processUnsolicitedFrame(frame);
    }
    catch (Exception e)
    {
      comm.getLog().error("Cannot process unsolicited frame", e);
    }
  }

  public void doTrace(IDdfDataFrame frame)
  {
    getDdfCommunicator().getLog().trace("RX\n" + new String(frame.getFrameBytes(), 0, frame.getFrameSize()));
  }
}
