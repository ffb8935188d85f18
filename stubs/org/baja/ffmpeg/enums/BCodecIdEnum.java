// Stand-in for the host framework's BCodecIdEnum: only the members the driver calls.
package org.baja.ffmpeg.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The codec an ffmpeg decoder decodes; NONE means no ffmpeg decoding. */
public final class BCodecIdEnum extends BFrozenEnum
{
  public static final BCodecIdEnum ffmpeg_CODEC_ID_NONE = new BCodecIdEnum(0);
  public static final BCodecIdEnum ffmpeg_CODEC_ID_MPEG4 = new BCodecIdEnum(1);

  public static final Type TYPE = Sys.loadType(BCodecIdEnum.class);

  private BCodecIdEnum(int ordinal) { super(ordinal); }
}
