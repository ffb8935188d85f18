/*
 * Receives one XML document at a time from the TCP connection. doReceiveFrame wraps the receiver's
 * byte reads in MilestoneTcpInputStream, which records each byte it reads. makeParser skips
 * leading CR, LF and NUL bytes, and the parsed root is packaged with the recorded raw bytes as a
 * MilestoneTcpDataFrame. The stream is created once and reused, with its buffer reset per frame.
 * doTrace reparses a frame's bytes to log them indented. The byte-framing hooks throw a runtime
 * exception when called.
 */
package com.tridium.milestone.comm;

import com.tridium.ddf.DdfFacets;
import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddfIp.tcp.comm.BDdfTcpReceiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * Provides support for receiving xml messages from milestone SurveillanceServer or webservices.
 */
public class BMilestoneTcpXmlReceiver
  extends BDdfTcpReceiver
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "responseTimeout"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code responseTimeout} property.
   * @see com.tridium.milestone.comm.BMilestoneTcpXmlReceiver#getResponseTimeout
   * @see com.tridium.milestone.comm.BMilestoneTcpXmlReceiver#setResponseTimeout
   */
  public static final Property responseTimeout = newProperty(0, BRelTime.makeSeconds(3), DdfFacets.combine(DdfFacets.MGR_INCLUDE, BFacets.make("showMilliseconds", BBoolean.TRUE), BFacets.make("min", BRelTime.make(0l))));   
  
  /**
   * Get the {@code responseTimeout} property.
   * @see com.tridium.milestone.comm.BMilestoneTcpXmlReceiver#responseTimeout
   */
  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  
  /**
   * Set the {@code responseTimeout} property.
   * @see com.tridium.milestone.comm.BMilestoneTcpXmlReceiver#responseTimeout
   */
  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneTcpXmlReceiver.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected MilestoneTcpInputStream milestoneIn;

  /**
   * The stream is created on the first call and reused. The buffer is reset before makeParser
   * runs, so the skipped leading bytes of this message are also recorded in the frame bytes.
   */
  @Override
  protected IDdfDataFrame doReceiveFrame() throws Exception
  {
    if (milestoneIn == null)
    {
      milestoneIn = new MilestoneTcpInputStream(this);
    }

    milestoneIn.resetBuffer();
    XParser parser = makeParser(milestoneIn);
    XElem rootElem = parser.parse(false);
    return new MilestoneTcpDataFrame(rootElem, milestoneIn.getBufferBytes());
  }

  /**
   * getFrameCopy returns a new frame that shares the same root element and byte array; nothing is
   * duplicated.
   */
  public class MilestoneTcpDataFrame implements IDdfDataFrame
  {
    public XElem root;
    public byte[] frameBytes;

    private MilestoneTcpDataFrame(final XElem root, final byte[] frameBytes)
    {
      this.root = root;
      this.frameBytes = frameBytes;
    }

    public String toString()
    {
      return "";
    }

    public byte[] getFrameBytes()
    {
      return frameBytes;
    }

    public IDdfDataFrame getFrameCopy()
    {
      return new MilestoneTcpDataFrame(root, frameBytes);
    }

    public int getFrameSize()
    {
      return frameBytes.length;
    }

    public BSimple getFrameTag()
    {
      return NULL_TAG;
    }
  }

  /**
   * Pulls bytes from the receiver one at a time and appends each to buf. The buffer therefore
   * holds exactly what was consumed since the last resetBuffer.
   */
  public static class MilestoneTcpInputStream extends InputStream
  {
    public MilestoneTcpInputStream(BMilestoneTcpXmlReceiver receiver)
    {
      this.receiver = receiver;

      buf = new ByteBuffer();
    }

    ByteBuffer buf;

    private final BMilestoneTcpXmlReceiver receiver;

    public void resetBuffer()
    {
      buf.reset();
    }

    public byte[] getBufferBytes()
    {
      return buf.toByteArray();
    }

    /**
     * Delivers at most one byte per call, so each call takes a single byte from the receiver. A
     * zero length returns 0 without reading, and end of stream returns -1.
     */
    public int read(byte[] bytes, int off, int len) throws IOException
    {
      if (len == 0) return 0;
      int b = read();
      if (b != -1)
      {
        bytes[off] = (byte)b;
        return 1;
      }
      else
      {
        return -1;
      }
    }

    /** Reads one byte from the receiver and records it in the buffer. */
    public int read() throws IOException
    {
      try
      {
        // Exceptions other than IOException are rethrown as IOException carrying only their
        // toString text, keeping the InputStream contract.
        int iOut = receiver.readByte();
        buf.write(iOut);
        return iOut;
      }
      catch (IOException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new IOException(e.toString());
      }
    }
  }

  /**
   * A pushback of one byte is enough because only the first byte not skipped has to be returned to
   * the stream for the parser to see it.
   */
  public XParser makeParser(InputStream in) throws Exception
  {
    PushbackInputStream pin = new PushbackInputStream(in, 1);
    int i;
    // skip leading CR, LF and NUL bytes
    while (true)
    {
      i = pin.read();
      if ((i == 13) || (i == 10) || (i == 0)) continue;
      else
        break;
    }
    pin.unread(i);
    return XParser.make(pin);
  }

  /**
   * Parses the stored bytes again from an in-memory copy and writes them with an indent of 2. Any
   * failure is logged as an error instead of being thrown.
   */
  public void doTrace(IDdfDataFrame frame)
  {
    try
    {
      ByteArrayInputStream in = new ByteArrayInputStream(frame.getFrameBytes());
      XParser parser = makeParser(in);
      XElem root = parser.parse();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      XWriter writer = new XWriter(out);
      root.write(writer, 2);
      writer.flush();
      writer.close();
      out.flush();
      getDdfCommunicator().getLog().trace("RX\n" + new String(out.toByteArray()));
    }
    catch (Exception e)
    {
      getDdfCommunicator().getLog().error("TraceError", e);
    }
  }

  @Override
  protected boolean checkFrame(IDdfDataFrame iDdfDataFrame)
  {
    throw new BajaRuntimeException("Not Implemented");
  }

  @Override
  protected boolean isCompleteFrame(IDdfDataFrame iDdfDataFrame)
  {
    throw new BajaRuntimeException("Not Implemented");
  }

  @Override
  protected int isStartOfFrame(IDdfDataFrame iDdfDataFrame)
  {
    throw new BajaRuntimeException("Not Implemented");
  }

  /**
   * Shared tag that getFrameTag returns for every frame.
   */
  protected static final BString NULL_TAG = BString.make("");

}
