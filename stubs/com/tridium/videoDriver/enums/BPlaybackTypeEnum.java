// Stand-in for the host framework's BPlaybackTypeEnum: only the members the driver calls.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Live video, or a way of playing back recorded video. */
public final class BPlaybackTypeEnum extends BFrozenEnum
{
  public static final BPlaybackTypeEnum live = new BPlaybackTypeEnum(0);
  public static final BPlaybackTypeEnum play = new BPlaybackTypeEnum(1);
  public static final BPlaybackTypeEnum fastFwd = new BPlaybackTypeEnum(2);
  public static final BPlaybackTypeEnum slowFwd = new BPlaybackTypeEnum(3);
  public static final BPlaybackTypeEnum fastRew = new BPlaybackTypeEnum(4);
  public static final BPlaybackTypeEnum slowRew = new BPlaybackTypeEnum(5);
  public static final BPlaybackTypeEnum pause = new BPlaybackTypeEnum(6);

  public static final Type TYPE = Sys.loadType(BPlaybackTypeEnum.class);

  private BPlaybackTypeEnum(int ordinal) { super(ordinal); }
}
