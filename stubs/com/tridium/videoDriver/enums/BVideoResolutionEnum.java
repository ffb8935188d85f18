// Stand-in for the host framework's BVideoResolutionEnum: only the members the driver calls.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The picture size of a stream; the driver only names high. */
public final class BVideoResolutionEnum extends BFrozenEnum
{
  public static final BVideoResolutionEnum high = new BVideoResolutionEnum(0);

  public static final Type TYPE = Sys.loadType(BVideoResolutionEnum.class);

  private BVideoResolutionEnum(int ordinal) { super(ordinal); }
}
