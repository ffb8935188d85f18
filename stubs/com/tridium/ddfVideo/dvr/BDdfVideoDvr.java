// Stand-in for the host framework's BDdfVideoDvr: only the members the driver calls.
package com.tridium.ddfVideo.dvr;

import com.tridium.ddf.BDdfDevice;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

import javax.baja.sys.Type;

/** A video recorder device holding cameras. */
public abstract class BDdfVideoDvr extends BDdfDevice implements BIVideoDvr
{
  /** The type of the cameras made for this recorder. */
  public abstract Type getVideoCameraType();
  public abstract Type getNetworkType();

  protected abstract Type getMultistreamVideoStreamRequestType();
  public abstract boolean supportsMultistream();

  public abstract void initPlaybackParams(BPlaybackParams playbackParams, IVideoSession streamer);
  public abstract IVideoDecoder makeVideoDecoder(BPlaybackParams playbackParams);
}
