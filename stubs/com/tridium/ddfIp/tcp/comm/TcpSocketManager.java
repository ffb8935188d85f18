// Stand-in for the host framework's TcpSocketManager: only the members the driver calls.
package com.tridium.ddfIp.tcp.comm;

import com.tridium.ddf.comm.singleTransaction.BDdfSingleTransactionMgr;
import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.ddfIp.tcp.comm.multipleTransaction.BDdfTcpMutCommunicator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Keeps a TCP connection to the helper's destination: connects, runs the receiver on its own
 * thread, and connects again when the connection ends, until it is stopped.
 */
public class TcpSocketManager
{
  public TcpSocketManager(BDdfTcpMutCommunicator communicator) { this.communicator = communicator; }

  public synchronized void startSocketManager()
  {
    if (thread != null) return;
    thread = new Thread("TcpSocketManager:" + communicator.getClass().getSimpleName())
    {
      public void run() { runConnection(this); }
    };
    thread.setDaemon(true);
    thread.start();
  }

  public void stopSocketManager()
  {
    Thread t;
    synchronized (this)
    {
      t = thread;
      thread = null;
      closeSocket();
      notifyAll();
    }
    if (t != null)
    {
      t.interrupt();
      try { t.join(2000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
  }

  /** Waits up to the given time for a connection; true when connected. */
  public synchronized boolean waitConnected(long millis) throws InterruptedException
  {
    long deadline = System.currentTimeMillis() + millis;
    for (long left = millis; socket == null && thread != null && left > 0; left = deadline - System.currentTimeMillis())
      wait(left);
    return socket != null;
  }

  /** How many connections were made so far; a new count means a new connection. */
  public synchronized int getConnectionCount() { return connectionCount; }

  public synchronized InputStream getInputStream() throws IOException { return socket == null ? null : socket.getInputStream(); }
  public synchronized OutputStream getOutputStream() throws IOException { return socket == null ? null : socket.getOutputStream(); }

  private void runConnection(Thread me)
  {
    BDdfTcpReceiver receiver = (BDdfTcpReceiver)communicator.getDdfReceiver();
    while (isCurrent(me))
    {
      try
      {
        BDdfIpAddressPort dest = communicator.getTcpIpComm().getDestinationAddress();
        Socket s = new Socket();
        s.connect(new InetSocketAddress(dest.getIpAddress(), dest.getIpPort()), (int)communicator.getTcpIpComm().getSocketConnectionTimeout().getMillis());
        synchronized (this)
        {
          if (thread != me) { s.close(); return; }
          socket = s;
          connectionCount++;
          notifyAll();
        }
        communicator.getLog().message("Connected to " + dest.getIpAddress() + ":" + dest.getIpPort());
        receiver.receiveFrames();
      }
      catch (Exception e)
      {
        if (isCurrent(me)) communicator.getLog().message("Connection ended: " + e);
      }
      synchronized (this) { if (thread == me) closeSocket(); }
      try { if (isCurrent(me)) Thread.sleep(RECONNECT_DELAY); } catch (InterruptedException e) { return; }
    }
  }

  private synchronized boolean isCurrent(Thread me) { return thread == me; }

  private void closeSocket()
  {
    if (socket == null) return;
    try { socket.close(); } catch (IOException e) { /* closing anyway */ }
    socket = null;
    ((BDdfSingleTransactionMgr)communicator.getDdfTransactionMgr()).connectionLost();
  }

  static final long RECONNECT_DELAY = 5000L;

  private final BDdfTcpMutCommunicator communicator;
  private Thread thread;
  private Socket socket;
  private int connectionCount;
}
