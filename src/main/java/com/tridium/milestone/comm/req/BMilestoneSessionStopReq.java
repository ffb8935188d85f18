/*
 * Ends a Milestone server session over HTTP by sending the sessionend command with the id given at
 * construction, and records the server's result text. setCommunicator must be called before
 * toByteArray, which builds the URL from the communicator's address and port. processReceive
 * requires only a readable result element. Unlike the start and ping requests, it does not throw
 * on a result other than ok, so callers learn the outcome from isSuccessful.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XText;

public class BMilestoneSessionStopReq
  extends BDdfRequest
  implements ImageServerApiHttpReq
{

  public BMilestoneSessionStopReq()
  {
  }

  /**
   * This id is sent as the sessionid parameter; with the no-argument constructor it is null and is
   * sent as the text null.
   */
  public BMilestoneSessionStopReq(String msSessionId)
  {
    this.milestoneSessionId = msSessionId;
  }

//////////////////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneSessionStopReq.class);


//////////////////////////////////////////////////////////////////////////
//Transients
//////////////////////////////////////////////////////////////////////////

  public BIDdfResponse processReceive(IDdfDataFrame frame)
    throws DdfResponseException
  {
    // rspFrom is set only when result text is found, and every other path throws, so a non-null
    // response is always returned.
    BDdfResponse rspFrom = null;
    XElem methodResponseElem = null;

    XElem resultElem = null;
    XText resultText = null;

    try
    {
      // Only the frame's reported size is decoded from its buffer, using the platform default
      // charset.
      XParser parser = XParser.make( new String(frame.getFrameBytes(), 0, frame.getFrameSize()) );
      methodResponseElem = parser.parse();
    } catch (Exception e){
      throw new DdfResponseException("Unable to parse the expected XML response", e);
    }

//get the Milestone <methodresponse></methodresponse> tag
    if( methodResponseElem != null )
    {
      resultElem = methodResponseElem.elem( "result" );
    } else
    {
      throw new DdfResponseException("SessionStop - No <methodresponse> tag. "
        +"Please have my program fixed.");
    }

    if( resultElem != null )
    {
      resultText = resultElem.text();
    } else
    {
      throw new DdfResponseException("SessionStop - No <result> tag. "
        +"Please have my program fixed.");
    }

    // Any result text is accepted here, including an error result, and a response is still
    // returned, so a successful receive does not mean the session ended.
    if( resultText != null )
    {
      this.milestoneResultString = resultText.string();
      rspFrom = new BDdfResponse();
    } else
    {
      throw new DdfResponseException("SessionStop - No <result> tag. "
        +"Please have my program fixed.");
    }

    return rspFrom;
  }

  public byte[] toByteArray()
  {
    String uri = "http://"+communicator.getUrlAddress()
      +":"+communicator.getPort()
      +"/sessionhandler.xml?command=sessionend&sessionid="
      + this.milestoneSessionId;
    return uri.getBytes();
  }  
  public void setCommunicator(BMilestoneDvrHttpCommunicator communicator)
  {
    this.communicator = communicator;
  }  

  
//////////////////////////////////////////////////////////////////////////
//Public
//////////////////////////////////////////////////////////////////////////

  public boolean isSuccessful()
  {
    // The comparison is exact; before any reply has been parsed the text is null, so this returns
    // false.
    return "ok".equals( this.milestoneResultString );
  }

//Returns the text found in the response's <result> ... </result> tags

  public String getMilestoneResultString()
  {
    return this.milestoneResultString;
  }


//////////////////////////////////////////////////////////////////////////
//Attributes
//////////////////////////////////////////////////////////////////////////

  protected String milestoneResultString;
  /**
   * Set only by the constructor and read only by toByteArray; a reply does not change it.
   */
  protected String milestoneSessionId;
  /**
   * Must be set before toByteArray, which reads its address and port.
   */
  protected BMilestoneDvrHttpCommunicator communicator;
}
