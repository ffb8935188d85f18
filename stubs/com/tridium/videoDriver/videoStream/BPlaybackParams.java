// Stand-in for the host framework's BPlaybackParams: only the members the driver calls.
package com.tridium.videoDriver.videoStream;

import com.tridium.videoDriver.enums.BPlaybackSpeedEnum;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** What a video stream is asked for: live or a playback mode, its quality, and where playback starts. */
public class BPlaybackParams extends BStruct
{
  public static final Property playbackType = newProperty(0, BPlaybackTypeEnum.live);
  public static final Property compression = newProperty(0, BVideoCompressionEnum.medium);
  public static final Property frameRate = newProperty(0, BVideoFrameRateEnum.low);
  /** Where playback starts; not used by live video. */
  public static final Property timeIndex = newProperty(0, BAbsTime.make(0L));
  /** The step of the fast and slow playback modes. */
  public static final Property playbackSpeed = newProperty(0, BPlaybackSpeedEnum.speed1);

  public BPlaybackTypeEnum getPlaybackType() { return (BPlaybackTypeEnum)get(playbackType); }
  public void setPlaybackType(BPlaybackTypeEnum v) { set(playbackType, v, null); }

  public BVideoCompressionEnum getCompression() { return (BVideoCompressionEnum)get(compression); }
  public void setCompression(BVideoCompressionEnum v) { set(compression, v, null); }

  public BVideoFrameRateEnum getFrameRate() { return (BVideoFrameRateEnum)get(frameRate); }
  public void setFrameRate(BVideoFrameRateEnum v) { set(frameRate, v, null); }

  public BAbsTime getTimeIndex() { return (BAbsTime)get(timeIndex); }
  public void setTimeIndex(BAbsTime v) { set(timeIndex, v, null); }

  public BPlaybackSpeedEnum getPlaybackSpeed() { return (BPlaybackSpeedEnum)get(playbackSpeed); }
  public void setPlaybackSpeed(BPlaybackSpeedEnum v) { set(playbackSpeed, v, null); }

  public static final Type TYPE = Sys.loadType(BPlaybackParams.class);
}
