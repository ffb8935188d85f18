package com.tridium.milestone.comm;

import com.tridium.ddf.comm.defaultComm.BDdfTransmitter;
import com.tridium.ddfIp.tcp.comm.TcpSocketManager;
import com.tridium.ddfIp.tcp.comm.multipleTransaction.BDdfTcpMutCommunicator;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sends XML messages to the Milestone server on the socket of its TCP communicator. Each message
 * already ends with the blank line the server waits for.
 */
public class BMilestoneTcpXmlTransmitter
  extends BDdfTransmitter
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneTcpXmlTransmitter.class);

  public void transmitBytes(byte[] bytes) throws Exception
  {
    TcpSocketManager socketManager = ((BDdfTcpMutCommunicator)getDdfCommunicator()).getTcpSocketManager();
    // No socket manager or no stream gives an IOException rather than a NullPointerException.
    OutputStream out = (socketManager == null) ? null : socketManager.getOutputStream();
    if (out == null)
      throw new IOException("Not connected to the Milestone server");
    if (getDdfCommunicator().getLog().isTraceOn())
      getDdfCommunicator().getLog().trace("TX\n" + new String(bytes));
    // Synchronized on the stream, so two messages sent from different threads are not interleaved
    // on the socket.
    synchronized (out)
    {
      out.write(bytes);
      out.flush();
    }
  }
}
