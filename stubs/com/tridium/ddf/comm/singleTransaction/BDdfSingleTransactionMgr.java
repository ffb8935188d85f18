// Stand-in for the host framework's BDdfSingleTransactionMgr: only the members the driver calls.
package com.tridium.ddf.comm.singleTransaction;

import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.BIDdfTransactionMgr;
import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.defaultComm.BDdfTransmitter;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.comm.rsp.BIDdfMultiFrameResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfTransmitAckResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;

import javax.baja.sys.BComponent;

/**
 * One question, one answer at a time. Each received frame is offered to the outstanding request
 * (or to its multi-frame response once one is under way); a non-null answer ends the transaction.
 * With no answer within the response timeout the request is sent again while retries remain.
 */
public class BDdfSingleTransactionMgr extends BComponent implements BIDdfTransactionMgr
{
  public BIDdfCommunicator getDdfCommunicator() { return (BIDdfCommunicator)getParent(); }

  /** Makes the request the outstanding one; subclasses may adjust its retries and timeout first. */
  protected void beginTransaction(BIDdfRequest request) throws Exception
  {
    synchronized (lock)
    {
      request_ = request;
      receiver = request;
      answer = null;
      fault = null;
      ended = false;
    }
  }

  /** Runs the request's transaction to its end and records the outcome on the request. */
  public void transact(BIDdfRequest request)
  {
    BDdfRequest req = (BDdfRequest)request;
    try
    {
      beginTransaction(request);
      BDdfTransmitter transmitter = (BDdfTransmitter)getDdfCommunicator().getDdfTransmitter();
      while (true)
      {
        transmitter.transmit(request);
        if (awaitEnd(request)) break;
        if (request.getRemainingRetryCount() <= 0) { end(null, "Response timeout"); break; }
        request.setRemainingRetryCount(request.getRemainingRetryCount() - 1);
      }
      synchronized (lock) { req.setOutcome(answer, fault); }
    }
    catch (Exception e)
    {
      req.setOutcome(null, e.getMessage() != null ? e.getMessage() : e.toString());
    }
    finally
    {
      synchronized (lock) { request_ = null; receiver = null; }
    }
    if (req.getFaultCause() != null) getDdfCommunicator().getLog().error("Request failed: " + req.getType().getTypeName() + ": " + req.getFaultCause());
  }

  /** Waits for the end; each frame taken by a multi-frame response starts the timeout anew. */
  private boolean awaitEnd(BIDdfRequest request) throws InterruptedException
  {
    synchronized (lock)
    {
      long timeout = request.getResponseTimeout().getMillis();
      long deadline = System.currentTimeMillis() + timeout;
      while (!ended)
      {
        long left = deadline - System.currentTimeMillis();
        if (left <= 0) return false;
        long seen = progress;
        lock.wait(left);
        if (progress != seen) deadline = System.currentTimeMillis() + timeout;
      }
      return true;
    }
  }

  private void end(BIDdfResponse response, String cause)
  {
    synchronized (lock)
    {
      answer = response;
      fault = cause;
      ended = true;
      lock.notifyAll();
    }
  }

  /** Ends the outstanding transaction, when there is one, as failed: its connection is gone. */
  public void connectionLost()
  {
    synchronized (lock)
    {
      if (request_ != null && !ended) end(null, "Connection lost");
    }
  }

  /** Offers a received frame to the outstanding transaction; false when it does not take it. */
  public boolean processFrame(IDdfDataFrame frame)
  {
    Object current;
    synchronized (lock)
    {
      if (request_ == null || ended) return false;
      current = receiver;
    }
    try
    {
      BIDdfResponse rsp = current instanceof BIDdfMultiFrameResponse
        ? ((BIDdfMultiFrameResponse)current).processReceive(frame)
        : ((BIDdfRequest)current).processReceive(frame);
      if (rsp == null) return false;
      if (rsp instanceof BIDdfMultiFrameResponse && !((BIDdfMultiFrameResponse)rsp).isComplete())
      {
        synchronized (lock) { receiver = rsp; progress++; lock.notifyAll(); }
        if (rsp instanceof BIDdfTransmitAckResponse)
        {
          byte[] bytes = ((BIDdfTransmitAckResponse)rsp).getBytes();
          if (bytes != null) ((BDdfTransmitter)getDdfCommunicator().getDdfTransmitter()).transmitBytes(bytes);
        }
        return true;
      }
      end(rsp, null);
    }
    catch (DdfResponseException e)
    {
      end(null, e.getMessage() != null ? e.getMessage() : e.toString());
    }
    catch (Exception e)
    {
      end(null, e.toString());
    }
    return true;
  }

  private final Object lock = new Object();
  private BIDdfRequest request_;
  private Object receiver;
  private BIDdfResponse answer;
  private String fault;
  private boolean ended;
  private long progress;
}
