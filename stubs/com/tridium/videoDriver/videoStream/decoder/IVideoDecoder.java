// Stand-in for the host framework's IVideoDecoder: only the members the driver calls.
package com.tridium.videoDriver.videoStream.decoder;

import com.tridium.videoDriver.videoStream.IVideoStream;

/**
 * Turns the bytes of a video stream into frames. The host gives the decoder the open stream,
 * reads frames until it stops (or reading throws at the end of the stream), then closes the
 * stream itself.
 */
public interface IVideoDecoder
{
  /** The stream the following frames are read from. */
  void setVideoStream(IVideoStream stream);

  /** Blocks until the next whole frame has been read. */
  VidFrame readFrame() throws Exception;
}
