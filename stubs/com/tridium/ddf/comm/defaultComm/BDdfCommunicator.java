// Stand-in for the host framework's communicator base: only the members the driver calls.
package com.tridium.ddf.comm.defaultComm;

import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.BIDdfReceiver;
import com.tridium.ddf.comm.BIDdfTransactionMgr;
import com.tridium.ddf.comm.BIDdfTransmitter;
import com.tridium.ddf.comm.BIDdfUnsolicitedMgr;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.comm.singleTransaction.BDdfSingleTransactionMgr;
import com.tridium.ddf.poll.BIDdfPollScheduler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;

/**
 * A communicator made of a transmitter, a receiver, a transaction manager and an unsolicited
 * manager, held in the slots of those names. Requests are queued and run one at a time on the
 * communicator's own thread through doCommunicate.
 */
public abstract class BDdfCommunicator extends BComponent implements BIDdfCommunicator
{
  public void communicate(final BIDdfRequest request)
  {
    worker.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          doCommunicate(request);
        }
        catch (Throwable t)
        {
          getLog().error("Cannot communicate " + request, t);
        }
        finally
        {
          ((BDdfRequest)request).setDone();
          synchronized (request) { request.notifyAll(); }
        }
      }
    });
  }

  /** Runs the request's transaction; it returns when the transaction has ended. */
  public void doCommunicate(BIDdfRequest request)
  {
    ((BDdfSingleTransactionMgr)getDdfTransactionMgr()).transact(request);
  }

  public BIDdfPollScheduler getDdfPollScheduler() throws IllegalAccessException { return null; }
  public BIDdfReceiver getDdfReceiver() { return (BIDdfReceiver)get("receiver"); }
  public BIDdfTransactionMgr getDdfTransactionMgr() { return (BIDdfTransactionMgr)get("transactionMgr"); }
  public BIDdfTransmitter getDdfTransmitter() { return (BIDdfTransmitter)get("transmitter"); }
  public BIDdfUnsolicitedMgr getDdfUnsolicitedMgr() { return (BIDdfUnsolicitedMgr)get("unsolicitedMgr"); }

  public Log getLog() { return Log.getLog("ddf." + getClass().getSimpleName()); }

  public void startCommunicating() {}
  public void stopCommunicating() {}

  private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
    new LinkedBlockingQueue<Runnable>(), new ThreadFactory()
    {
      public Thread newThread(Runnable r)
      {
        Thread t = new Thread(r, "Communicator:" + getClass().getSimpleName());
        t.setDaemon(true);
        return t;
      }
    });
  { worker.allowCoreThreadTimeOut(true); }
}
