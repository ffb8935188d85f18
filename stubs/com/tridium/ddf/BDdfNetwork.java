// Stand-in for the host framework's driver network: only the members the driver calls.
package com.tridium.ddf;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

/** The root of a driver: it holds devices of its device type. */
public abstract class BDdfNetwork extends BComponent
{
  public abstract Type getDeviceType();
  public abstract Type getDeviceFolderType();

  /** The framework's hook for numbered calls; none is answered here. */
  public Object fw(int x, Object a, Object b, Object c, Object d) { return null; }
}
