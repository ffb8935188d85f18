// Stand-in for the host framework's BVideoCompressionEnum: only the members the driver calls.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** How much the video is compressed. */
public final class BVideoCompressionEnum extends BFrozenEnum
{
  public static final BVideoCompressionEnum none = new BVideoCompressionEnum(0);
  public static final BVideoCompressionEnum low = new BVideoCompressionEnum(1);
  public static final BVideoCompressionEnum medium = new BVideoCompressionEnum(2);
  public static final BVideoCompressionEnum high = new BVideoCompressionEnum(3);

  public static final Type TYPE = Sys.loadType(BVideoCompressionEnum.class);

  private BVideoCompressionEnum(int ordinal) { super(ordinal); }
}
