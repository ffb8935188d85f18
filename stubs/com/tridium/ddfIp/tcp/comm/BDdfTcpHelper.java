// Stand-in for the host framework's BDdfTcpHelper: only the members the driver calls.
package com.tridium.ddfIp.tcp.comm;

import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.ddfIp.tcp.comm.multipleTransaction.BDdfTcpMutCommunicator;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

/** Where a TCP communicator connects, and how. */
public class BDdfTcpHelper extends BStruct
{
  public static final Property destinationAddress = newProperty(0, new BDdfIpAddressPort());
  public static final Property socketConnectionTimeout = newProperty(0, BRelTime.makeSeconds(5), null);
  /** A negative local port lets the system choose one. */
  public static final Property localPort = newProperty(0, -1, null);

  public BDdfIpAddressPort getDestinationAddress() { return (BDdfIpAddressPort)get(destinationAddress); }
  public BRelTime getSocketConnectionTimeout() { return (BRelTime)get(socketConnectionTimeout); }
  public int getLocalPort() { return getInt(localPort); }

  public BDdfTcpMutCommunicator getTcpCommunicator() { return (BDdfTcpMutCommunicator)getParent(); }
}
