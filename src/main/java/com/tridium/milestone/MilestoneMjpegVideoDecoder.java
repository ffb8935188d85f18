package com.tridium.milestone;

import com.tridium.videoDriver.videoStream.decoder.GenericMjpegDecoder;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import javax.baja.sys.BAbsTime;

public class MilestoneMjpegVideoDecoder extends GenericMjpegDecoder {
  protected void readUntilStartOfJpeg_driverSpecific(VidFrame vidFrame) throws IOException{
    readVideoFrameHeader(vidFrame);
    // The frame header carrying the timestamp must be consumed before the generic decoder looks
    // for the JPEG start.
    super.readUntilStartOfJpeg_driverSpecific(vidFrame);

  }

  protected LineNumberReader lineNumberReader;
  public void readVideoFrameHeader(VidFrame vidFrame) throws IOException{
    
    String current = "Current:";
    if(lineNumberReader == null) {
      // The reader is created once and kept, because it may read ahead and buffer bytes from
      // videoIn. Recreating it would lose those bytes.
      lineNumberReader = new LineNumberReader(new InputStreamReader(videoIn));
    }
    long timeStamp = -1;
    
    String lineToParse = lineNumberReader.readLine();
    // The loop scans header lines until one starts with "Current:", then parses the rest as a long
    // timestamp. A stream ending before such a line makes readLine return null, which ends the
    // loop.
    while (timeStamp == -1 && lineToParse != null){
      if(lineToParse.startsWith(current)) {
        timeStamp = Long.parseLong(lineToParse.substring(current.length()).trim());
        break;
      }else {
        lineToParse = lineNumberReader.readLine();
      }
    }//end of while (timeStamp == -1)

    if(timeStamp == -1) {
      throw new IllegalStateException("Error reading milestone image header. Please have my program fixed.");
    }
    vidFrame.timeIndex = BAbsTime.make(timeStamp);
  }
}
