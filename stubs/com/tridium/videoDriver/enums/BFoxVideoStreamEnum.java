// Stand-in for the host framework's BFoxVideoStreamEnum: only the members the driver calls.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** How video reaches a workbench; the driver only names inherit. */
public final class BFoxVideoStreamEnum extends BFrozenEnum
{
  public static final BFoxVideoStreamEnum inherit = new BFoxVideoStreamEnum(0);

  public static final Type TYPE = Sys.loadType(BFoxVideoStreamEnum.class);

  private BFoxVideoStreamEnum(int ordinal) { super(ordinal); }
}
