// Stand-in for the host framework's GenericMjpegDecoder: only the members the driver calls.
package com.tridium.videoDriver.videoStream.decoder;

import com.tridium.videoDriver.videoStream.IVideoStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.baja.nre.util.ByteBuffer;

/**
 * Reads a stream of JPEG images, one frame per JPEG. Whatever comes between two images is
 * skipped, or read by a driver's override of readUntilStartOfJpeg_driverSpecific.
 */
public class GenericMjpegDecoder implements IVideoDecoder
{
  public void setVideoStream(IVideoStream stream)
  {
    videoIn = new OneByteAtATimeInputStream(stream.getInputStream());
  }

  /** Runs the hook, which ends just after the JPEG start marker, then reads up to and including the end marker. */
  public VidFrame readFrame() throws IOException
  {
    VidFrame frame = new VidFrame();
    readUntilStartOfJpeg_driverSpecific(frame);
    ByteBuffer jpeg = new ByteBuffer();
    jpeg.write(0xFF);
    jpeg.write(0xD8);
    int last = -1;
    while (true)
    {
      int b = videoIn.read();
      if (b < 0) throw new EOFException("End of video stream inside a JPEG image.");
      jpeg.write(b);
      if (last == 0xFF && b == 0xD9) break;
      last = b;
    }
    frame.rawData = jpeg;
    return frame;
  }

  /** Skips bytes up to and including the JPEG start marker 0xFF 0xD8. */
  protected void readUntilStartOfJpeg_driverSpecific(VidFrame vidFrame) throws IOException
  {
    int last = -1;
    while (true)
    {
      int b = videoIn.read();
      if (b < 0) throw new EOFException("End of video stream before a JPEG image.");
      if (last == 0xFF && b == 0xD8) return;
      last = b;
    }
  }

  /**
   * The stream's bytes, handed out one per read and with nothing reported available, so that a
   * reader a driver puts over it (which reads ahead as far as it is allowed) takes no byte beyond
   * the character it is decoding.
   */
  protected InputStream videoIn;

  static class OneByteAtATimeInputStream extends InputStream
  {
    OneByteAtATimeInputStream(InputStream in) { this.in = in; }

    public int read() throws IOException { return in.read(); }

    public int read(byte[] b, int off, int len) throws IOException
    {
      if (off < 0 || len < 0 || off + len > b.length) throw new IndexOutOfBoundsException();
      if (len == 0) return 0;
      int c = in.read();
      if (c < 0) return -1;
      b[off] = (byte)c;
      return 1;
    }

    public int available() { return 0; }

    private final InputStream in;
  }
}
