// Stand-in for the host framework's IVideoStream: only the members the driver calls.
package com.tridium.videoDriver.videoStream;

import java.io.IOException;
import java.io.InputStream;

/** An open video stream: the bytes a decoder reads, and what the stream was asked for. */
public interface IVideoStream
{
  InputStream getInputStream();

  BPlaybackParams getPlaybackParams();

  void closeVideoStream() throws IOException;
}
