/*
 * Asks a Milestone server over HTTP to start a session and captures the session id from its XML
 * reply. toByteArray builds the sessionstart URL from the communicator set by setCommunicator.
 * processReceive parses the reply and requires a result of ok and a non-blank sessionid element,
 * and only then does it store the id. isSuccessful reports whether an id has been stored, and
 * getResultText keeps the server's result text or a default message.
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

/**
 * Starts a session on the Milestone server and keeps the returned session id.
 * 
 * <p>setCommunicator
 * <p>toByteArray
 * <p>processReceive 
 */
public class BMilestoneSessionStartReq
  extends BDdfRequest
  implements ImageServerApiHttpReq
{

  public BMilestoneSessionStartReq()
  {
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneSessionStartReq.class);
  
  ////////////////////////////////////////////////////////////////
  // Methods
  ////////////////////////////////////////////////////////////////

  /** 
   * Returns a temporary response object - rspFrom. The response is
   * from the data contained in Milestone's HTTP or XML response.
   */
  public BIDdfResponse processReceive(IDdfDataFrame frame)
    throws DdfResponseException
  {
    // rspFrom is assigned only after every check passes, and every failing path throws, so this
    // method never returns null.
    BDdfResponse rspFrom = null;
    XElem methodResponseElem = null;
    XElem resultElem = null;
    XText resultText = null;

    try
    {
      // Only getFrameSize bytes of the buffer are decoded, using the platform default charset.
      XParser parser = XParser.make( new String(frame.getFrameBytes(), 0, frame.getFrameSize()) );
      methodResponseElem = parser.parse();
    } catch (Exception e){
      throw new DdfResponseException("Unable to parse the expected XML response", e);
    }

    if( methodResponseElem != null )
      resultElem = methodResponseElem.elem( "result" );
    else
    {
      throw new DdfResponseException("SesionStart - No <methodresponse> tag. "
        +"Please have my program fixed.");
    }

    if( resultElem != null )
      resultText = resultElem.text();
    else
    {
      throw new DdfResponseException("SesionStart - No <result> tag. "
        +"Please have my program fixed.");
    }

    // The result text is stored before it is judged, so getResultText returns the server's bad
    // result text even when processReceive throws below.
    if( resultText != null )
      milestoneResultString = resultText.string();
    else {
      throw new DdfResponseException("SesionStart - No <result> tag. "
        +"Please have my program fixed.");
    }

    // The match is exact and case-sensitive; any other text throws and leaves any earlier session
    // id unchanged.
    if( "ok".equals( milestoneResultString ) )
    {
      XElem resultSessionId = null;
      XText sessionIdText = null;
      String sessionIdString;

      resultSessionId = methodResponseElem.elem( "sessionid" );

      // Unlike a session ping reply, a start reply without a sessionid element is an error, since
      // the request exists to obtain an id.
      if( resultSessionId != null )
      {
        sessionIdText = resultSessionId.text();
      } else
      {
        throw new DdfResponseException("SesionStart - No <sessionid> tag. "
          +"Please have my program fixed.");
      }

      if( sessionIdText != null )
      {
        sessionIdString = sessionIdText.string();
      } else
      {
        throw new DdfResponseException("SesionStart - <sessionid> ... </sessionid> tag "
          +"contains no text. "
          +"Please have my program fixed.");
      }

      // Whitespace is removed before the check, so " abc " is stored as abc and a blank id is
      // rejected.
      sessionIdString = sessionIdString.trim();
      if( sessionIdString.length() > 0 )
      {
         this.milestoneSessionId = sessionIdString;
         rspFrom = new BDdfResponse();
      } else
      {
        throw new DdfResponseException("Milestone sessionid string is an empty string. "
          +"Please have my program fixed.");
      }
    } else
    {
      throw new DdfResponseException("SesionStart - <result> ... </result> tag contains "
        +"bad result: "
        + milestoneResultString );
    }

    return rspFrom;
  }

  public byte[] toByteArray()
  {
    String uri = "http://"+communicator.getUrlAddress()
      +":"+communicator.getPort()
      +"/sessionhandler.xml?command=sessionstart";
    return uri.getBytes();
  } 
  
  public void setCommunicator(BMilestoneDvrHttpCommunicator communicator)
  {
    this.communicator = communicator;
  }  

  public String getMilestoneSessionId()
  {
    return this.milestoneSessionId;
  }

  public boolean isSuccessful()
  {
    // Success depends only on whether an id is stored, not on the result text; because the id is
    // set only after an ok reply, a later failing reply still leaves an earlier id in place and
    // this stays true.
    if( this.milestoneSessionId == null )
      return false;
    else
      return true;
  }

//ok                     ... Successful return String
//No or invalid response ... No response received at all
//Some result text       ... <result> ... </result> tags contained bad result

  public String getResultText()
  {
    // Returns ok after success, the server's own text for a bad result, or the default "No or
    // invalid response" if no reply with result text has been parsed.
    return this.milestoneResultString;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected String milestoneResultString = "No or invalid response";
  /**
   * Stays null until processReceive accepts an ok reply with a non-blank sessionid; isSuccessful
   * relies on this.
   */
  protected String milestoneSessionId;
  protected BMilestoneDvrHttpCommunicator communicator;  
}
