// Stand-in for the host framework's BDdfHttpCommunicator: only the members the driver calls.
package com.tridium.ddfHttp.comm;

import com.tridium.ddf.comm.defaultComm.BDdfCommunicator;
import com.tridium.ddf.comm.defaultComm.BDdfUnsolicitedMgr;
import com.tridium.ddf.comm.singleTransaction.BDdfSingleTransactionMgr;

import javax.baja.sys.Property;

/** A communicator whose requests are HTTP GETs to an address and port. */
public class BDdfHttpCommunicator extends BDdfCommunicator
{
  public static final Property transmitter = newProperty(0, new BDdfHttpTransmitter(), null);
  public static final Property receiver = newProperty(0, new BDdfHttpReceiver(), null);
  public static final Property transactionMgr = newProperty(0, new BDdfSingleTransactionMgr(), null);
  public static final Property unsolicitedMgr = newProperty(0, new BDdfUnsolicitedMgr(), null);

  /** The host of the device's URLs. */
  public String getUrlAddress() { return "127.0.0.1"; }
  public int getPort() { return 80; }
}
