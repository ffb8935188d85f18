// Stand-in for the host framework's BDdfVideoStreamRequest: only the members the driver calls.
package com.tridium.ddfVideo.comm.req;

import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddfVideo.camera.BDdfVideoCamera;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoStream;

/** Opens a video stream of a camera for given playback parameters. */
public abstract class BDdfVideoStreamRequest extends BDdfRequest
{
  public BPlaybackParams getPlaybackParams() { return playbackParams; }
  public void setPlaybackParams(BPlaybackParams params) { playbackParams = params; }

  public BDdfVideoCamera getVideoSource() { return videoSource; }
  public void setVideoSource(BDdfVideoCamera camera) { videoSource = camera; }

  /** The stream, once the communicator has opened the request's connection. */
  public abstract IVideoStream makeVideoStream();

  protected BPlaybackParams playbackParams;
  private BDdfVideoCamera videoSource;
}
