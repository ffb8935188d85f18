/*
 * Drives BMilestoneVideoStreamReq and MilestoneFfmpegMpeg4Decoder with in-memory streams and a
 * loopback socket pair, checking the request's XML values, the playback stream's use of frame
 * headers, and how short or bad input ends a read. request builds a request around fresh playback
 * params of one type, text renders the request bytes as UTF-8, stream wraps bytes as an
 * IVideoStream, and nextGoto plays the server's side of a playback connection. The socket and
 * end-of-stream tests carry a 10 s timeout, so a read that blocks fails instead of hanging.
 */
package com.tridium.milestone.comm.req;

import static org.junit.Assert.*;

import com.tridium.milestone.MilestoneFfmpegMpeg4Decoder;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoStream;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.baja.ffmpeg.enums.BCodecIdEnum;
import org.junit.Test;

/** The rules video rests on: the stream request's values, the playback stream's headers, the MPEG4 block check. */
public class VideoRulesTest
{
  @Test public void streamRequestMapsCompressionAndFrameRateToTheServersValues()
  {
    BMilestoneVideoStreamReq req = request(BPlaybackTypeEnum.live);
    BVideoCompressionEnum[] compressions = { BVideoCompressionEnum.none, BVideoCompressionEnum.low, BVideoCompressionEnum.medium, BVideoCompressionEnum.high };
    // Compression none, low, medium and high map to "100", "66", "33" and "100", in that order.
    String[] rates = { "100", "66", "33", "100" };
    for (int i = 0; i < rates.length; i++)
    {
      req.getPlaybackParams().setCompression(compressions[i]);
      assertEquals(rates[i], req.getMilestoneCompressionRate());
    }
    // Live at high compression leaves the rate to the server; playback asks 90 in place of 100.
    assertFalse(text(req).contains("compressionrate"));
    assertTrue(req.getGotoReqXmlString(5000).contains("<compressionrate>90</compressionrate>"));
    req.getPlaybackParams().setCompression(BVideoCompressionEnum.low);
    // At low compression the live request does carry the rate element, with 66.
    assertTrue(text(req).contains("<compressionrate>66</compressionrate>"));

    BVideoFrameRateEnum[] frameRates = { BVideoFrameRateEnum.high, BVideoFrameRateEnum.medium, BVideoFrameRateEnum.low };
    // Frame rate high is sent as "full"; medium and low keep their names, each in an attributes
    // element.
    String[] names = { "full", "medium", "low" };
    for (int i = 0; i < names.length; i++)
    {
      req.getPlaybackParams().setFrameRate(frameRates[i]);
      assertTrue(text(req).contains("<attributes FrameRate=\"" + names[i] + "\"/>"));
    }
  }

  @Test(timeout = 10000) public void playbackStreamHandsOnEachFrameAndAsksForTheNextFromItsHeader() throws Exception
  {
    // Current is 5000, Next 6000 and Prev 4000, and Content-length 4 matches the "DATA" that
    // nextGoto writes after the header.
    String header = "ImageResponse\r\nRequestId: 1\r\nCurrent: 5000\r\nNext: 6000\r\nPrev: 4000\r\nContent-length: 4\r\nContent-type: image/jpeg\r\n\r\n";
    // Fast forward asks for the header's Next time and fast rewind for its Prev time.
    assertEquals("6000", nextGoto(BPlaybackTypeEnum.fastFwd, header));
    assertEquals("4000", nextGoto(BPlaybackTypeEnum.fastRew, header));
    // Slow forward asks for Current plus 90: 5000 + 90 = 5090.
    assertEquals("5090", nextGoto(BPlaybackTypeEnum.slowFwd, header));
    try
    {
      // A header without Content-length must end the read with an IllegalStateException.
      nextGoto(BPlaybackTypeEnum.play, "ImageResponse\r\nCurrent: 5000\r\n\r\n");
      fail("A header without Content-length was read");
    }
    catch (IllegalStateException expected)
    {
    }
  }

  @Test public void mpeg4DecoderRefusesABlockSmallerThanItsHeader() throws Exception
  {
    // The int after the two leading bytes holds 16, the block size the decoder reports and
    // refuses; the remaining fields only fill the buffer to 32 bytes (1+1+4+2+4+8+8+4).
    byte[] block = ByteBuffer.allocate(32).put((byte)0x00).put((byte)0x10).putInt(16).putShort((short)4).putInt(0).putLong(0L).putLong(5000L).putInt(0).array();
    MilestoneFfmpegMpeg4Decoder decoder = new MilestoneFfmpegMpeg4Decoder(BCodecIdEnum.ffmpeg_CODEC_ID_MPEG4);
    decoder.setVideoStream(stream(block));
    try
    {
      decoder.readFrame();
      fail("A block of 16 bytes was read");
    }
    catch (IOException e)
    {
      assertEquals("Invalid data block size: 16", e.getMessage());
    }
  }

  @Test(timeout = 10000) public void aStreamCutShortEndsTheReadInsteadOfWaitingForever() throws Exception
  {
    try
    {
      // The XML reply is read up to its blank line, so a reply cut off before one must end in an
      // EOFException instead of blocking.
      request(BPlaybackTypeEnum.live).consumeXmlReply(new ByteArrayInputStream("<methodresponse>".getBytes(StandardCharsets.ISO_8859_1)));
      fail("An XML reply without its blank line was consumed");
    }
    catch (EOFException expected)
    {
    }
    // The stream ends inside a text header block, before any video block.
    MilestoneFfmpegMpeg4Decoder decoder = new MilestoneFfmpegMpeg4Decoder(BCodecIdEnum.ffmpeg_CODEC_ID_MPEG4);
    // The decoder likewise must throw EOFException when the stream ends inside a text header.
    decoder.setVideoStream(stream("\r\nImageResponse\r\nCurrent: 5".getBytes(StandardCharsets.ISO_8859_1)));
    try
    {
      decoder.readFrame();
      fail("A frame was read from a stream that ended");
    }
    catch (EOFException expected)
    {
    }
  }

  static IVideoStream stream(byte[] bytes)
  {
    return new IVideoStream()
    {
      // The stream's only state is the byte input; playback params come back null and closing does
      // nothing.
      InputStream in = new ByteArrayInputStream(bytes);
      public InputStream getInputStream() { return in; }
      public BPlaybackParams getPlaybackParams() { return null; }
      public void closeVideoStream() {}
    };
  }

  static BMilestoneVideoStreamReq request(BPlaybackTypeEnum type)
  {
    BPlaybackParams params = new BPlaybackParams();
    params.setPlaybackType(type);
    BMilestoneVideoStreamReq req = new BMilestoneVideoStreamReq();
    req.setPlaybackParams(params);
    return req;
  }

  static String text(BMilestoneVideoStreamReq req) { return new String(req.toByteArray(), StandardCharsets.UTF_8); }

  /**
   * The server's side of a loopback socket writes the header and 4 bytes of data; the playback
   * stream must hand on exactly those, then send its goto. Returns the goto's time.
   */
  static String nextGoto(BPlaybackTypeEnum type, String header) throws Exception
  {
    InetAddress loopback = InetAddress.getLoopbackAddress();
    // Port 0 takes any free loopback port; the client connects before accept, and
    // try-with-resources closes all three sockets whatever the outcome.
    try (ServerSocket listener = new ServerSocket(0, 1, loopback); Socket socket = new Socket(loopback, listener.getLocalPort()); Socket server = listener.accept())
    {
      BMilestoneVideoStreamReq req = request(type);
      req.setVideoSocket(socket);
      InputStream in = new BMilestoneVideoStreamReq.MilestonePlaybackInputStream(req);
      // The trailing CRLF after "DATA" is written but must not be handed on: the frame buffer
      // holds only header plus 4 bytes.
      server.getOutputStream().write((header + "DATA\r\n").getBytes(StandardCharsets.ISO_8859_1));
      byte[] frame = new byte[header.length() + 4];
      for (int n = 0, r; n < frame.length; n += r)
        assertTrue((r = in.read(frame, n, frame.length - n)) > 0);
      assertEquals(header + "DATA", new String(frame, StandardCharsets.ISO_8859_1));

      StringBuilder sent = new StringBuilder();
      // The request is read byte by byte until the closing methodcall tag arrives or the server
      // socket sees end of stream.
      for (int c; sent.indexOf("</methodcall>") < 0 && (c = server.getInputStream().read()) >= 0; ) sent.append((char)c);
      // The 6 skips the "<time>" tag itself, leaving only the time text.
      return sent.substring(sent.indexOf("<time>") + 6, sent.indexOf("</time>"));
    }
  }
}
