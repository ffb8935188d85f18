// Stand-in for the host framework's BVideoZoomEnum: only the members the driver calls.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A zoom command of a camera. */
public final class BVideoZoomEnum extends BFrozenEnum
{
  public static final BVideoZoomEnum none = new BVideoZoomEnum(0);
  public static final BVideoZoomEnum reset = new BVideoZoomEnum(1);
  public static final BVideoZoomEnum zoomInFast = new BVideoZoomEnum(2);
  public static final BVideoZoomEnum zoomInMedium = new BVideoZoomEnum(3);
  public static final BVideoZoomEnum zoomInSlow = new BVideoZoomEnum(4);
  public static final BVideoZoomEnum zoomOutFast = new BVideoZoomEnum(5);
  public static final BVideoZoomEnum zoomOutMedium = new BVideoZoomEnum(6);
  public static final BVideoZoomEnum zoomOutSlow = new BVideoZoomEnum(7);

  public static final Type TYPE = Sys.loadType(BVideoZoomEnum.class);

  private BVideoZoomEnum(int ordinal) { super(ordinal); }
}
