// Stand-in for the host framework's BPlaybackSpeedEnum: only the members the driver calls.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The speed step of fast and slow playback: ordinals 0 to 9, slowest first (the driver indexes its arrays of 10 step sizes by the ordinal). */
public final class BPlaybackSpeedEnum extends BFrozenEnum
{
  public static final BPlaybackSpeedEnum speed1 = new BPlaybackSpeedEnum(0);
  public static final BPlaybackSpeedEnum speed2 = new BPlaybackSpeedEnum(1);
  public static final BPlaybackSpeedEnum speed3 = new BPlaybackSpeedEnum(2);
  public static final BPlaybackSpeedEnum speed4 = new BPlaybackSpeedEnum(3);
  public static final BPlaybackSpeedEnum speed5 = new BPlaybackSpeedEnum(4);
  public static final BPlaybackSpeedEnum speed6 = new BPlaybackSpeedEnum(5);
  public static final BPlaybackSpeedEnum speed7 = new BPlaybackSpeedEnum(6);
  public static final BPlaybackSpeedEnum speed8 = new BPlaybackSpeedEnum(7);
  public static final BPlaybackSpeedEnum speed9 = new BPlaybackSpeedEnum(8);
  public static final BPlaybackSpeedEnum speed10 = new BPlaybackSpeedEnum(9);

  public static final Type TYPE = Sys.loadType(BPlaybackSpeedEnum.class);

  private BPlaybackSpeedEnum(int ordinal) { super(ordinal); }
}
