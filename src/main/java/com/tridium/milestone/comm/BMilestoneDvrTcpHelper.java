package com.tridium.milestone.comm;

import com.tridium.ddfIp.comm.BDdfIpAdapter;
import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.ddfIp.tcp.comm.BDdfTcpHelper;
import com.tridium.milestone.BMilestoneDvr;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.baja.sync.BProxyComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneDvrTcpHelper
  extends BDdfTcpHelper
{
  /**
   * Slot for the {@code destinationAddress} property.
   */
  public static final Property destinationAddress = newProperty(4, new BDdfIpAddressPort());
  
  /**
   * Takes the address from the DVR communicator's central address setting, copies it into this
   * helper's own destinationAddress, and returns the communicator's object rather than the copy.
   */
  public BDdfIpAddressPort getDestinationAddress()
  {
      BMilestoneDvrCommunicator communicator = (BMilestoneDvrCommunicator)getMilestoneDvr().getDdfCommunicator();
      
      // Leasing first keeps the proxied components loaded while sync() pulls in their current
      // values. A sync failure is only printed, and the read below still goes ahead.
      if (communicator.getComponentSpace() instanceof BProxyComponentSpace)
      {   // >  in a ProxyComponentSpace the components may not be loaded yet,
          //    so sync() before accessing them.
          communicator.lease();
          try
          {
              communicator.getComponentSpace().sync();
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
      }
      BDdfIpAddressPort sAddr = communicator.getMilestoneCentralIpAddressPort();
      
      super.getDestinationAddress().setIpAddress(sAddr.getIpAddress());
      super.getDestinationAddress().setIpPort(sAddr.getIpPort());
            
      return sAddr;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneDvrTcpHelper.class);
  
  public BDdfIpAddressPort getUploadEventsAddress()
  {
      return((BMilestoneDvrCommunicator)getMilestoneDvr().getDdfCommunicator()).getUploadEventsAddressPort();
  }
  
  public Socket createUploadEventSocket() throws IOException
  {
      // A negative local port means that no fixed local port is set.
      return createUploadEventsSocket(getTcpCommunicator().getNetworkInterface(), getLocalPort());
  }
  
  protected Socket createUploadEventsSocket(BDdfIpAdapter adapter, int port)
      throws IOException
  {
      // The local-host adapter lets the operating system pick the local address, and the port
      // unless one is set.
      if (adapter.isDefaultLocalHost())
      {
          return makeLocalHostSocketForUploadEvents(port);
      }

      return makeFullySpecifiedSocketForUploadEvents(adapter, port);
  }

  protected Socket makeLocalHostSocketForUploadEvents(int port)
      throws IOException
  {
      if (port < 0)
      {  //  default
          return new Socket(getUploadEventsAddress().getIpAddress(), getUploadEventsAddress().getIpPort());
      }

      // With the local-host adapter and a fixed local port, the socket binds to that port.
      return new Socket(getUploadEventsAddress().getIpAddress(), getUploadEventsAddress().getIpPort(), null, port);

  }

  protected Socket makeFullySpecifiedSocketForUploadEvents(BDdfIpAdapter adapter, int port)
      throws IOException
  {
      Socket socket = null;

      // Binding to the adapter's address requires a local port. Ports are tried from 49152 upward,
      // and a port that is taken is skipped.
      if (port < 0)
      {
          // No local port given: try each port of the dynamic range until one binds.
          for (int i = 49152; i <= 65535 && socket == null; ++i)
          {
              try
              {
                  // The upload address is read again on every attempt, so a change made during the
                  // scan takes effect partway through it.
                  socket = new Socket(getUploadEventsAddress().getIpAddress(), getUploadEventsAddress().getIpPort(), InetAddress.getByName(adapter.getIpAddress()), i);
              }
              catch (BindException | SecurityException e)
              {
              }
          }
          
          if (socket == null)
          {
              // Thrown only after all 16384 ports from 49152 through 65535 have failed.
              throw new SocketException("No Available Dynamic Port in Range [49152-65535]");
          }
      }
      else
      {
          socket = new Socket(getUploadEventsAddress().getIpAddress(), getUploadEventsAddress().getIpPort(), InetAddress.getByName(adapter.getIpAddress()), port);
      }

      return socket;

  }

  /**
   * Returns null when there is no BMilestoneDvr among the parents. A null result is not cached, so
   * the lookup is tried again on the next call.
   */
  public BMilestoneDvr getMilestoneDvr()
  {
      if (milestoneDvr == null)
      {  //  > looked up lazily from the parents and cached once found
          BComplex cmp = getParent();
          while (cmp != null && milestoneDvr == null)
          {
              if (cmp instanceof BMilestoneDvr)
              {
                  this.milestoneDvr = (BMilestoneDvr)cmp;
              }
              else
              {
                  cmp = cmp.getParent();
              }
          }
      }
      return milestoneDvr;
  }
  
protected BMilestoneDvr milestoneDvr;

}
