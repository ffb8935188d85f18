// Stand-in for the host framework's BDdfTcpReceiver: only the members the driver calls.
package com.tridium.ddfIp.tcp.comm;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.defaultComm.BDdfReceiver;
import com.tridium.ddfIp.tcp.comm.multipleTransaction.BDdfTcpMutCommunicator;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reads frames off the socket of its communicator's socket manager. */
public abstract class BDdfTcpReceiver extends BDdfReceiver
{
  /** The next frame on the socket. */
  protected abstract IDdfDataFrame doReceiveFrame() throws Exception;

  protected abstract boolean checkFrame(IDdfDataFrame frame);
  protected abstract boolean isCompleteFrame(IDdfDataFrame frame);
  protected abstract int isStartOfFrame(IDdfDataFrame frame);

  /** One byte of the socket; the end of the stream is an EOFException. */
  public int readByte() throws IOException
  {
    InputStream in = ((BDdfTcpMutCommunicator)getDdfCommunicator()).getTcpSocketManager().getInputStream();
    if (in == null) throw new EOFException("Not connected");
    int b = in.read();
    if (b < 0) throw new EOFException("Connection closed");
    return b;
  }

  /** Receives frames until the connection ends. */
  void receiveFrames() throws Exception
  {
    while (!Thread.currentThread().isInterrupted())
      frameReceived(doReceiveFrame());
  }
}
