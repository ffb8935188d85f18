// Stand-in for the host framework's VidFrame: only the members the driver calls.
package com.tridium.videoDriver.videoStream.decoder;

import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BAbsTime;

/** One frame read by a decoder. */
public class VidFrame
{
  /** When the frame was taken. */
  public BAbsTime timeIndex;

  /**
   * The frame's bytes, not yet read: one whole JPEG for the MJPEG decoder, the block payload for
   * an ffmpeg decoder (which may reuse one buffer for every frame).
   */
  public ByteBuffer rawData;
}
