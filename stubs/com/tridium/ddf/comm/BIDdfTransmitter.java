// Stand-in for the host framework's BIDdfTransmitter: only the members the driver calls.
package com.tridium.ddf.comm;

/** Sends the bytes of requests. */
public interface BIDdfTransmitter
{
  BIDdfCommunicator getDdfCommunicator();
}
