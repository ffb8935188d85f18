// Stand-in for the host framework's BVideoIrisEnum: only the members the driver calls.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An iris command of a camera. */
public final class BVideoIrisEnum extends BFrozenEnum
{
  public static final BVideoIrisEnum none = new BVideoIrisEnum(0);
  public static final BVideoIrisEnum reset = new BVideoIrisEnum(1);
  public static final BVideoIrisEnum brightenFast = new BVideoIrisEnum(2);
  public static final BVideoIrisEnum brightenMedium = new BVideoIrisEnum(3);
  public static final BVideoIrisEnum brightenSlow = new BVideoIrisEnum(4);
  public static final BVideoIrisEnum dimFast = new BVideoIrisEnum(5);
  public static final BVideoIrisEnum dimMedium = new BVideoIrisEnum(6);
  public static final BVideoIrisEnum dimSlow = new BVideoIrisEnum(7);

  public static final Type TYPE = Sys.loadType(BVideoIrisEnum.class);

  private BVideoIrisEnum(int ordinal) { super(ordinal); }
}
