// Stand-in for the host framework's plain data frame: only the members the driver calls.
package com.tridium.ddf.comm.defaultComm;

import com.tridium.ddf.comm.IDdfDataFrame;

import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

/** A frame holding the bytes it was given. */
public class DdfDataFrame implements IDdfDataFrame
{
  public DdfDataFrame(byte[] bytes) { this.bytes = bytes; }

  public byte[] getFrameBytes() { return bytes; }
  public IDdfDataFrame getFrameCopy() { return new DdfDataFrame(bytes.clone()); }
  public int getFrameSize() { return bytes.length; }
  public BSimple getFrameTag() { return BString.DEFAULT; }

  private final byte[] bytes;
}
