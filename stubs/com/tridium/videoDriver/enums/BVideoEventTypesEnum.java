// Stand-in for the host framework's BVideoEventTypesEnum: only the members the driver calls.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The kind of a video event; the driver names these two. */
public final class BVideoEventTypesEnum extends BFrozenEnum
{
  public static final BVideoEventTypesEnum motionStarted = new BVideoEventTypesEnum(0);
  public static final BVideoEventTypesEnum customEvent = new BVideoEventTypesEnum(1);

  public static final Type TYPE = Sys.loadType(BVideoEventTypesEnum.class);

  private BVideoEventTypesEnum(int ordinal) { super(ordinal); }
}
