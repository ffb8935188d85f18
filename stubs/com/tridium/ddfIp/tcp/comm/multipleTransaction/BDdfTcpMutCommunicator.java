// Stand-in for the host framework's BDdfTcpMutCommunicator: only the members the driver calls.
package com.tridium.ddfIp.tcp.comm.multipleTransaction;

import com.tridium.ddf.BDdfDevice;
import com.tridium.ddf.comm.defaultComm.BDdfCommunicator;
import com.tridium.ddf.comm.defaultComm.BDdfUnsolicitedMgr;
import com.tridium.ddf.comm.singleTransaction.BDdfSingleTransactionMgr;
import com.tridium.ddfIp.comm.BDdfIpAdapter;
import com.tridium.ddfIp.tcp.comm.BDdfTcpHelper;
import com.tridium.ddfIp.tcp.comm.TcpSocketManager;

import javax.baja.sys.BComplex;
import javax.baja.sys.Property;

/**
 * A communicator over one TCP connection kept by a socket manager. Subclasses give the
 * transmitter and receiver slots.
 */
public abstract class BDdfTcpMutCommunicator extends BDdfCommunicator
{
  public static final Property transactionMgr = newProperty(0, new BDdfSingleTransactionMgr(), null);
  public static final Property unsolicitedMgr = newProperty(0, new BDdfUnsolicitedMgr(), null);
  public static final Property tcpIpComm = newProperty(0, new BDdfTcpHelper(), null);
  public static final Property networkInterface = newProperty(0, new BDdfIpAdapter(), null);

  public BDdfTcpHelper getTcpIpComm() { return (BDdfTcpHelper)get(tcpIpComm); }
  public BDdfIpAdapter getNetworkInterface() { return (BDdfIpAdapter)get(networkInterface); }

  public TcpSocketManager getTcpSocketManager()
  {
    synchronized (socketLock) { return socketManager; }
  }

  public void startCommunicating()
  {
    TcpSocketManager mgr;
    synchronized (socketLock)
    {
      if (socketManager == null) socketManager = new TcpSocketManager(this);
      mgr = socketManager;
    }
    mgr.startSocketManager();
  }

  public void stopCommunicating()
  {
    TcpSocketManager mgr = getTcpSocketManager();
    if (mgr != null) mgr.stopSocketManager();
  }

  /** The device this communicator belongs to stopped. */
  public void ipCommunicatorStopped() { stopCommunicating(); }

  /** The nearest device above this communicator. */
  public BDdfDevice getDdfCommunicatingParent()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BDdfDevice)) c = c.getParent();
    return (BDdfDevice)c;
  }

  private final Object socketLock = new Object();
  private TcpSocketManager socketManager;
}
