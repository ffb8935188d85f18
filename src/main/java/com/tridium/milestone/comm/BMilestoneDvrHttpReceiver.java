/*
 * Pretty-prints each received frame for the trace log: doTrace parses the frame bytes as XML,
 * writes the tree back out indented into an in-memory buffer, and logs that text under an "RX"
 * heading on the owning communicator's log. A frame that fails to parse or write is logged as an
 * error instead.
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

public class BMilestoneDvrHttpReceiver  extends BDdfHttpReceiver
{
  
/*-
class BMilestoneDvrHttpReceiver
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
  public static final Type TYPE = Sys.loadType(BMilestoneDvrHttpReceiver.class);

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
      // Throws when the frame body is not well-formed XML, which sends control to the catch below.
      XElem xml = XParser.make(new ByteArrayInputStream(frame.getFrameBytes())).parse();

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      XWriter xOut = new XWriter(out);

      xml.write(xOut, 2);
      xOut.flush();

      xOut.close();
      out.flush();

      // new String decodes the buffered bytes with the platform default charset.
      getDdfCommunicator().getLog().trace("RX\n" + new String(out.toByteArray()));
    }
    catch (Exception e)
    {
      getDdfCommunicator().getLog().error("TraceError", e);
    }
  }
}
