// Stand-in for the host framework's BDdfTransmitter: only the members the driver calls.
package com.tridium.ddf.comm.defaultComm;

import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.BIDdfTransmitter;
import com.tridium.ddf.comm.req.BIDdfRequest;

import javax.baja.sys.BComponent;

/** Sends the bytes of requests; subclasses say where they go. */
public abstract class BDdfTransmitter extends BComponent implements BIDdfTransmitter
{
  public BIDdfCommunicator getDdfCommunicator() { return (BIDdfCommunicator)getParent(); }

  /** Sends the request's bytes. */
  public void transmit(BIDdfRequest request) throws Exception { transmitBytes(request.toByteArray()); }

  public abstract void transmitBytes(byte[] bytes) throws Exception;
}
