/*
 * Formats incoming frames for tracing by reading the frame bytes as an XML document and rewriting
 * it with indentation into a byte buffer. doTrace then logs the formatted text, prefixed with "RX"
 * and a newline, on the communicator's log. Any parse or write failure is caught and logged as
 * "TraceError" with its exception.
 */
package com.tridium.milestone.comm;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddfHttp.comm.BDdfHttpReceiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

public class BMilestoneDvrReceiver extends BDdfHttpReceiver
{
  
/*-
class BMilestoneDvrReceiver
{
}
-*/

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneDvrReceiver.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Overrides BDdfReceiver methods. 
////////////////////////////////////////////////////////////////

  
  /**
   * Overrides doTrace to pretty print frames.
   */
  public void doTrace(IDdfDataFrame frame)
  {
    try
    {
      // A body that is not well-formed XML throws here, so the frame is logged only as an error.
      XElem xml = XParser.make(new ByteArrayInputStream(frame.getFrameBytes())).parse();

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      XWriter xOut = new XWriter(out);

      xml.write(xOut, 2);
      xOut.flush();

      xOut.close();
      out.flush();

      // The written bytes are turned back into text with the platform default charset.
      getDdfCommunicator().getLog().trace("RX\n" + new String(out.toByteArray()));
    }
    catch (Exception e)
    {
      getDdfCommunicator().getLog().error("TraceError", e);
    }
  }
}
