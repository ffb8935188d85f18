// Stand-in for the host framework's BDdfUnsolicitedMgr: only the members the driver calls.
package com.tridium.ddf.comm.defaultComm;

import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.BIDdfUnsolicitedMgr;
import com.tridium.ddf.comm.IDdfDataFrame;

import javax.baja.sys.BComponent;

/** Takes the frames no transaction takes; this base ignores them. */
public class BDdfUnsolicitedMgr extends BComponent implements BIDdfUnsolicitedMgr
{
  public BIDdfCommunicator getDdfCommunicator()
  {
    return getParent() instanceof BIDdfCommunicator ? (BIDdfCommunicator)getParent() : null;
  }

  public void processUnsolicitedFrame(IDdfDataFrame frame) throws Exception {}
}
