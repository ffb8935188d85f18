// Stand-in for the host framework's BVideoFocusEnum: only the members the driver calls.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A focus command of a camera. */
public final class BVideoFocusEnum extends BFrozenEnum
{
  public static final BVideoFocusEnum none = new BVideoFocusEnum(0);
  public static final BVideoFocusEnum reset = new BVideoFocusEnum(1);
  public static final BVideoFocusEnum focusInFast = new BVideoFocusEnum(2);
  public static final BVideoFocusEnum focusInMedium = new BVideoFocusEnum(3);
  public static final BVideoFocusEnum focusInSlow = new BVideoFocusEnum(4);
  public static final BVideoFocusEnum focusOutFast = new BVideoFocusEnum(5);
  public static final BVideoFocusEnum focusOutMedium = new BVideoFocusEnum(6);
  public static final BVideoFocusEnum focusOutSlow = new BVideoFocusEnum(7);

  public static final Type TYPE = Sys.loadType(BVideoFocusEnum.class);

  private BVideoFocusEnum(int ordinal) { super(ordinal); }
}
