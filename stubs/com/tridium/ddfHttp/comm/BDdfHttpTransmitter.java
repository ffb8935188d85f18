// Stand-in for the host framework's BDdfHttpTransmitter: only the members the driver calls.
package com.tridium.ddfHttp.comm;

import com.tridium.ddf.comm.defaultComm.BDdfReceiver;
import com.tridium.ddf.comm.defaultComm.DdfDataFrame;

import javax.baja.sys.BComponent;

/** The bytes of a request spell a URL; its GET reply's body becomes one received frame. */
public class BDdfHttpTransmitter extends com.tridium.ddf.comm.defaultComm.BDdfTransmitter
{
  protected DdfHttpHelper makeHttpHelper() { return new DdfHttpHelper(this); }

  public void transmitBytes(byte[] bytes) throws Exception
  {
    String url = new String(bytes);
    if (getDdfCommunicator().getLog().isTraceOn()) getDdfCommunicator().getLog().trace("TX GET " + url);
    byte[] body = makeHttpHelper().get(url);
    ((BDdfReceiver)((BComponent)getDdfCommunicator()).get("receiver")).frameReceived(new DdfDataFrame(body));
  }
}
