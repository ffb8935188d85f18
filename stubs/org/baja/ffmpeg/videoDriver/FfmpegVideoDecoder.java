// Stand-in for the host framework's FfmpegVideoDecoder: only the members the driver calls.
package org.baja.ffmpeg.videoDriver;

import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.baja.log.Log;
import javax.baja.nre.util.ByteBuffer;

import org.baja.ffmpeg.enums.BCodecIdEnum;

/**
 * A decoder of compressed video whose driver subclass pulls each frame's data out of the stream.
 * No pixels are decoded here (no renderer is rebuilt): a frame is the driver's payload and time.
 */
public abstract class FfmpegVideoDecoder implements IVideoDecoder
{
  protected FfmpegVideoDecoder(BCodecIdEnum codecId) { this.codecId = codecId; }

  public void setVideoStream(IVideoStream stream) { videoStream = stream; }

  /** A new frame filled by the driver's readFrameData. */
  public VidFrame readFrame() throws Exception
  {
    VidFrame frame = new VidFrame();
    readFrameData(frame);
    return frame;
  }

  /** Reads the next frame's payload into rawData and its time into timeIndex. */
  public abstract void readFrameData(VidFrame vidFrameToPopulate) throws Exception;

  /** Reads exactly length bytes from in into out, through the scratch buffer. */
  protected void readBytesFromInputStream(Log log, InputStream in, byte[] scratch, int length, ByteBuffer out)
    throws IOException
  {
    int remaining = length;
    while (remaining > 0)
    {
      int n = in.read(scratch, 0, Math.min(scratch.length, remaining));
      if (n < 0) throw new EOFException("End of video stream with " + remaining + " of " + length + " bytes to read.");
      out.write(scratch, 0, n);
      remaining -= n;
    }
    if (log.isTraceOn()) log.trace("Read " + length + " bytes of frame data.");
  }

  /** The codec the stream carries. */
  protected final BCodecIdEnum codecId;

  /** The stream frames are read from. */
  protected IVideoStream videoStream;
}
