/*
 * Pulls MPEG-4 frames straight from the video stream's input stream. readFrameData clears the
 * frame buffer and calls readData. readData first calls readVideoHeader, which scans byte by byte
 * for a 0x00 0x10 marker and reads a 32-byte binary header. Along the way it skips text header
 * lines that start with CR, and it sets dataHeaderDataBlockSize and the frame's time index.
 * readData then copies the block size minus 32 bytes of payload into videoFrameBuffer, which
 * becomes the frame's rawData. The block size is shared state between the two calls, so the header
 * must always be read first.
 */
package com.tridium.milestone;

import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.baja.log.Log;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.timezone.BTimeZone;

import org.baja.ffmpeg.enums.BCodecIdEnum;
import org.baja.ffmpeg.videoDriver.FfmpegVideoDecoder;

/**
 *  An FfmpegVideoDecoder that pulls the video data directly out of the
 *  video stream's input stream.
 *
 */
public class MilestoneFfmpegMpeg4Decoder extends FfmpegVideoDecoder{


  ///////////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////////

  public MilestoneFfmpegMpeg4Decoder(BCodecIdEnum codecId){
    super(codecId);
  }

  public int getCameraNbrForMostRecentFrame(){
    return cameraNbrForMostRecentFrame;
  }
  
  private InputStream helpGetInputStream() {
    // Every read in this class goes through this call, so the text lines, header bytes and payload
    // all come from the same stream in order.
    return videoStream.getInputStream();
  }

  void readDataHeader() throws IOException {
    dataHeaderBuffer.reset();
  }
  
  /**
   * Reads up to a CR LF pair and returns the text before it. A lone CR is kept together with the
   * byte after it. The end of the stream also ends the line. Any exception is swallowed, and the
   * partial line is returned.
   */
  protected String readResponseLine() {
    // Each byte is cast straight to a char, one char per byte, and appended by string
    // concatenation.
    String line = "";
    try {
    while(true) {
      int c1 = helpGetInputStream().read();
      if (c1 == -1) {
        break;
      }
      if (c1 == '\r') {
        int c2 = helpGetInputStream().read();
        if (c2 == '\n') {
          break;
        } else {
          line += (char) c1;
          line += (char) c2;
        }
      } else {
        line += (char) c1;
      }
    }
    } catch(Exception e) {} // Ignore
    return line;
  }
  
  void readVideoHeader(VidFrame vidFrame) throws IOException {
    while (true) {
      int c1 = helpGetInputStream().read();
      if (c1 == -1) {
        throw new EOFException("End of video stream while looking for a video header.");
      }
      if (c1 == '\r') {
        // The byte after the CR is dropped. Lines are then read until one comes back empty, as at
        // the blank line or at end of stream.
        helpGetInputStream().read();
        String line = readResponseLine();
        while (line != "") {
          line = readResponseLine();
        }
      } else if (c1 == 0x00) {
        int c2 = helpGetInputStream().read();
        if (c2 == 0x10) {
          // The size is big-endian; for example, bytes 00 00 01 20 give 288, which leaves 256
          // payload bytes.
          dataHeaderDataBlockSize = (helpGetInputStream().read() << 24) | (helpGetInputStream().read() << 16)
                                  | (helpGetInputStream().read() << 8) | helpGetInputStream().read();
          int dataType = (helpGetInputStream().read()<<8) | helpGetInputStream().read();
          // For any data type other than 4 or 10, scanning resumes at the very next byte rather
          // than skipping the block as a unit.
          if (!(dataType == 4 || dataType == 10)) {
            dataHeaderDataBlockSize = 32;
            continue;
          }
          // skip 4 header bytes
          helpGetInputStream().read();
          helpGetInputStream().read();
          helpGetInputStream().read();
          helpGetInputStream().read();

          byte[] buf = new byte[64];
          // These 8 bytes go into a scratch buffer and are discarded.
          new DataInputStream(helpGetInputStream()).readFully(buf, 0, 8);
          long timestamp = 0x0;
          for (int i = 0; i < 8; i++) { // 8 comes from the 8 byte long
            long toPutInLong = helpGetInputStream().read();
            // The value is assembled big-endian: i=0 shifts by 56 bits and i=7 by 0.
            toPutInLong <<= ((8 * (8 - (i+1))));
            timestamp |= toPutInLong;
          }
          // The 64-bit value is taken as milliseconds in UTC.
          vidFrame.timeIndex = BAbsTime.make(timestamp, BTimeZone.UTC);
          new DataInputStream(helpGetInputStream()).readFully(buf, 0, 4);
           break;
        }
      }
    }
  }
  
  void readData(VidFrame vidFrame) throws IOException {
    readVideoHeader(vidFrame);
    int lengthData = dataHeaderDataBlockSize - 32; // block size includes the 32 byte header
    // For example, a size of 32 gives an empty payload, while 31 is rejected.
    if (dataHeaderDataBlockSize < 32 || lengthData < 0) {
      throw new IOException("Invalid data block size: " + dataHeaderDataBlockSize);
    }
    // The payload length, readBuffer as scratch and videoFrameBuffer as destination go to the
    // inherited helper.
    readBytesFromInputStream(dataLog, helpGetInputStream(), readBuffer, lengthData, videoFrameBuffer);
  }

  public void readFrameData(VidFrame vidFrameToPopulate)throws Exception {
    // The reset stops one frame's bytes from being appended to the previous frame's.
    videoFrameBuffer.reset();
    readData(vidFrameToPopulate);  
    // rawData refers to the shared buffer, not a copy, so the next call overwrites it.
    vidFrameToPopulate.rawData = videoFrameBuffer;
  }
  



////////////////////////////////////////////////////////////////
//Obj methods and static constants
////////////////////////////////////////////////////////////////

static public final Log dataLog        = Log.getLog("dedicatedmicros.mp4Decoder.driverData");
static public final BFacets SHOW_SECONDS =
  BFacets.make("showSeconds", BBoolean.TRUE);

  int dataHeaderDataType;
  int dataHeaderChannel;
  /**
   * This is the total block size including the 32-byte header; readVideoHeader sets it and
   * readData consumes it.
   */
  int dataHeaderDataBlockSize;
  int cameraNbrForMostRecentFrame;
  /**
   * The scratch buffer holds 0xa000 bytes, which is 40960.
   */
  byte[] readBuffer = new byte[0xa000];
  ByteBuffer videoFrameBuffer = new ByteBuffer();
  ByteBuffer dataHeaderBuffer = new ByteBuffer();
  ByteBuffer helper1 = new ByteBuffer();
  BufferedInputStream bufferedInput;

}
