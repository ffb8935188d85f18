// Stand-in for the host framework's BVideoFrameRateEnum: only the members the driver calls.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** How many frames a second a stream carries. */
public final class BVideoFrameRateEnum extends BFrozenEnum
{
  public static final BVideoFrameRateEnum low = new BVideoFrameRateEnum(0);
  public static final BVideoFrameRateEnum medium = new BVideoFrameRateEnum(1);
  public static final BVideoFrameRateEnum high = new BVideoFrameRateEnum(2);

  public static final Type TYPE = Sys.loadType(BVideoFrameRateEnum.class);

  private BVideoFrameRateEnum(int ordinal) { super(ordinal); }
}
