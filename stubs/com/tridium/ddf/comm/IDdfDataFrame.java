// Stand-in for the host framework's IDdfDataFrame: only the members the driver calls.
package com.tridium.ddf.comm;

import javax.baja.sys.BSimple;

/** One frame received from a device. */
public interface IDdfDataFrame
{
  byte[] getFrameBytes();
  IDdfDataFrame getFrameCopy();
  int getFrameSize();
  BSimple getFrameTag();
}
