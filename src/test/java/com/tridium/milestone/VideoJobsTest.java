/*
 * Reads live and playback video from a pinged camera the way the host does: makeVideoDecoder
 * chooses a decoder class, openVideoStream opens the stream, setVideoStream binds the two, and
 * each readFrame returns a frame with a time index and raw data. read() runs that sequence for a
 * fixed number of frames and closes the stream in every case, while assertNear and assertJpeg
 * check frame times against the wall clock and each payload's JPEG start and end markers. The live
 * test reaches both decoder classes through the compression and codec settings. The playback test
 * checks each mode's direction of time and that pause asks the server for one frame only.
 */
package com.tridium.milestone;

import static org.junit.Assert.*;

import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BajaRuntimeException;

import org.baja.ffmpeg.enums.BCodecIdEnum;
import org.junit.Rule;
import org.junit.Test;

/** Jobs 8 and 9: live video and playback from a time, read as the host reads a camera's stream. */
public class VideoJobsTest
{
  @Rule public StationFixture station = new StationFixture();

  /**
   * The timeout stops the test if a readFrame blocks forever waiting for data.
   */
  @Test(timeout = 30000) public void liveFramesCarryTheServersTimesAndARefusedCameraGivesNoStream() throws Exception
  {
    station.start();
    BMilestoneCamera camera = station.pingedCamera("Front");

    long before = System.currentTimeMillis();
    byte[][] jpeg = new byte[3][];
    // Low compression must select the MJPEG decoder, whose frames are the server's JPEG images as
    // sent.
    assertNear(before, read(camera, params(BPlaybackTypeEnum.live, BVideoCompressionEnum.low), MilestoneMjpegVideoDecoder.class, jpeg));
    for (byte[] b : jpeg) assertJpeg(b);

    // High compression with the default codec: blocks whose payload (here the server's JPEG) and time come out whole.
    before = System.currentTimeMillis();
    byte[][] payload = new byte[3][];
    assertNear(before, read(camera, params(BPlaybackTypeEnum.live, BVideoCompressionEnum.high), MilestoneFfmpegMpeg4Decoder.class, payload));
    for (byte[] b : payload) assertJpeg(b);

    // With no high-compression codec set, high compression falls back to the MJPEG decoder.
    camera.setHighCompressionCodec(BCodecIdEnum.ffmpeg_CODEC_ID_NONE);
    before = System.currentTimeMillis();
    assertNear(before, read(camera, params(BPlaybackTypeEnum.live, BVideoCompressionEnum.high), MilestoneMjpegVideoDecoder.class, jpeg));
    for (byte[] b : jpeg) assertJpeg(b);

    // A camera the server refuses gives no stream (not one that never sends a frame).
    camera.setMilestoneDatabaseId("999");
    try
    {
      // The server knows no camera with database id 999, so the open must throw; closeVideoStream
      // runs only if the open wrongly succeeds.
      camera.openVideoStream(params(BPlaybackTypeEnum.live, BVideoCompressionEnum.low)).closeVideoStream();
      fail("A stream opened for a refused camera");
    }
    catch (BajaRuntimeException e)
    {
      // Only the end of the message is checked, so any text placed before the server's reason
      // still passes.
      assertTrue(e.getMessage(), e.getMessage().endsWith("Camera connect refused: unknown camera"));
    }
  }

  @Test(timeout = 30000) public void playbackModesMoveThroughTheRecordingTheirWay() throws Exception
  {
    station.start();
    BMilestoneCamera camera = station.pingedCamera("Front");
    // Playback starts ten minutes (600000 ms) before now, well inside recorded time.
    long from = System.currentTimeMillis() - 600000;

    for (BPlaybackTypeEnum type : new BPlaybackTypeEnum[] { BPlaybackTypeEnum.play, BPlaybackTypeEnum.fastFwd, BPlaybackTypeEnum.slowFwd, BPlaybackTypeEnum.fastRew, BPlaybackTypeEnum.slowRew })
    {
      BPlaybackParams params = params(type, BVideoCompressionEnum.low);
      params.setTimeIndex(BAbsTime.make(from));
      long[] t = read(camera, params, MilestoneMjpegVideoDecoder.class, new byte[3][]);
      String at = type + " " + java.util.Arrays.toString(t);
      // The first frame must lie at the requested time or less than a second before it: with from
      // = 1,000,000 the accepted range is 999,001 to 1,000,000.
      assertTrue(at, t[0] <= from && t[0] > from - 1000);
      boolean forward = type == BPlaybackTypeEnum.play || type == BPlaybackTypeEnum.fastFwd || type == BPlaybackTypeEnum.slowFwd;
      // Slow modes may show the same recorded frame twice, so their steps only need to be
      // non-negative, while the other modes must move on every frame.
      boolean strict = type != BPlaybackTypeEnum.slowFwd && type != BPlaybackTypeEnum.slowRew;
      for (int i = 1; i < t.length; i++)
      {
        // The step is oriented so that a positive value always means movement in the mode's own
        // direction, forwards or backwards.
        long step = forward ? t[i] - t[i - 1] : t[i - 1] - t[i];
        assertTrue(at, strict ? step > 0 : step >= 0);
      }
      // Non-negative steps alone would pass slow rewind with three equal times, so the third frame
      // must still be earlier than the first.
      if (type == BPlaybackTypeEnum.slowRew) assertTrue(at, t[2] < t[0]);
    }

    // Pause shows the frame at the time, asks for no other, and the stream ends.
    BPlaybackParams params = params(BPlaybackTypeEnum.pause, BVideoCompressionEnum.low);
    params.setTimeIndex(BAbsTime.make(from));
    // The size of the server's log before the pause marks where this stream's requests begin, for
    // the count at the end.
    int sent = station.server.received().size();
    IVideoDecoder decoder = camera.makeVideoDecoder(params);
    IVideoStream stream = camera.openVideoStream(params);
    try
    {
      decoder.setVideoStream(stream);
      long t = decoder.readFrame().timeIndex.getMillis();
      assertTrue(t <= from && t > from - 1000);
      try
      {
        // A paused stream ends after its one frame, so this second read must throw; any exception
        // type is accepted.
        decoder.readFrame();
        fail("A paused stream gave a second frame");
      }
      catch (Exception expected)
      {
      }
    }
    finally
    {
      stream.closeVideoStream();
    }
    // Exactly one goto reaching the image server after the mark shows that pause asked for no
    // frame beyond the first.
    assertEquals(1, station.server.received().subList(sent, station.server.received().size()).stream().filter(l -> l.startsWith("image-server: goto")).count());
  }

  static BPlaybackParams params(BPlaybackTypeEnum type, BVideoCompressionEnum compression)
  {
    BPlaybackParams params = new BPlaybackParams();
    params.setPlaybackType(type);
    params.setCompression(compression);
    // Every stream in these tests uses the high frame rate.
    params.setFrameRate(BVideoFrameRateEnum.high);
    return params;
  }

  /** Opens the camera's stream as the host does and reads one frame per slot of data; their times. */
  static long[] read(BMilestoneCamera camera, BPlaybackParams params, Class<?> decoderType, byte[][] data) throws Exception
  {
    IVideoDecoder decoder = camera.makeVideoDecoder(params);
    // The decoder class is checked before the stream opens, so a wrong choice for these parameters
    // fails before any video is read.
    assertEquals(decoderType, decoder.getClass());
    IVideoStream stream = camera.openVideoStream(params);
    // The length of data sets how many frames are read; each slot is filled with that frame's raw
    // bytes, so callers get payloads through the array they pass.
    long[] times = new long[data.length];
    try
    {
      decoder.setVideoStream(stream);
      for (int i = 0; i < data.length; i++)
      {
        VidFrame frame = decoder.readFrame();
        times[i] = frame.timeIndex.getMillis();
        data[i] = frame.rawData.toByteArray();
      }
    }
    finally
    {
      // Closing in finally keeps a failed read or assertion from leaving the server's stream open.
      stream.closeVideoStream();
    }
    return times;
  }

  /** Live frame times are the server's: between the request and now, and rising. */
  static void assertNear(long before, long[] times)
  {
    String at = java.util.Arrays.toString(times);
    // Live frames must not predate the request: if the request was made at 5,000, a first frame
    // stamped 4,999 fails.
    assertTrue(at, times[0] >= before);
    for (int i = 1; i < times.length; i++) assertTrue(at, times[i] > times[i - 1]);
    // The last frame time is compared with the clock after reading, so no frame may be stamped in
    // the future.
    assertTrue(at, times[times.length - 1] <= System.currentTimeMillis());
  }

  static void assertJpeg(byte[] b)
  {
    // More than four bytes ensures the two-byte start and end markers checked below do not
    // overlap.
    assertTrue(b.length > 4);
    assertEquals(0xFF, b[0] & 0xFF);
    assertEquals(0xD8, b[1] & 0xFF);
    assertEquals(0xFF, b[b.length - 2] & 0xFF);
    assertEquals(0xD9, b[b.length - 1] & 0xFF);
  }
}
