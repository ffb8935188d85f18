// Stand-in for the host framework's DdfResponseException: only the members the driver calls.
package com.tridium.ddf.comm.rsp;

/** A frame that answers a request with a failure, or cannot be read. */
public class DdfResponseException extends Exception
{
  public DdfResponseException(String msg) { super(msg); }
  public DdfResponseException(Throwable cause) { super(cause); }
  public DdfResponseException(String msg, Throwable cause) { super(msg, cause); }
}
