/*
 * Builds the HTTP session-ping URL for a Milestone server and reads the XML reply to it.
 * toByteArray joins the communicator's address and port with the stored session id, so
 * setCommunicator must be called before the request is sent. processReceive parses the reply frame
 * and requires a result element whose text is ok. When the reply also carries a non-blank
 * sessionid, that value replaces the stored id. isSuccessful, getMilestoneSessionId and
 * getMilestoneResultString then expose the outcome, and a missing element or any other result text
 * ends in a DdfResponseException.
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

public class BMilestoneSessionPingReq
  extends BDdfRequest
  implements ImageServerApiHttpReq
{

  public BMilestoneSessionPingReq()
  {
  }

  /**
   * The id given here is the one toByteArray places in the ping URL; the no-argument constructor
   * leaves it null, which string concatenation writes as the text null.
   */
  public BMilestoneSessionPingReq(String msSessionId)
  {
    this.milestoneSessionId = msSessionId;
  }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneSessionPingReq.class);


//////////////////////////////////////////////////////////////////////////
// Transients
//////////////////////////////////////////////////////////////////////////

  /**
   * Process the inbound frame.
   *
   * @see BIDdfResponse
   */
  public BIDdfResponse processReceive(IDdfDataFrame frame)
    throws DdfResponseException
  {
    XElem methodResponseElem = null;

    XElem resultElem = null;
    XText resultText = null;

    try
    {
      // Only the first getFrameSize bytes of the frame buffer are decoded, so buffer bytes past
      // the reply are ignored; this String constructor uses the platform default charset.
      XParser parser = XParser.make( new String(frame.getFrameBytes(), 0, frame.getFrameSize()) );
      methodResponseElem = parser.parse();
    } catch (Exception e) {
      // Any parser failure is wrapped, so callers only ever see a DdfResponseException, with the
      // original exception kept as its cause.
      throw new DdfResponseException("Unable to parse the expected XML response", e);
    }

    //get the milestone <methodresponse></methodresponse> tag
    if( methodResponseElem != null )
      resultElem = methodResponseElem.elem( "result" );
    else
      throw new DdfResponseException("SessionPing - No <methodresponse> tag. Please have my program fixed.");

    //get the milestone <result></result> tag
    if( resultElem != null )
      resultText = resultElem.text();
    else
      throw new DdfResponseException("SessionPing - No <result> tag. Please have my program fixed.");

    //get the milestone <result></result> tag text
    if( resultText != null )
      milestoneResultString = resultText.string();
    else
      throw new DdfResponseException("SessionPing - No <result> tag. Please have my program fixed.");

    // The text is compared exactly as the parser returned it, so any other text, including a
    // differently cased OK, goes to the bad-result exception below.
    if( "ok".equals( milestoneResultString ) )
    {
      XElem resultSessionId = null;
      XText sessionIdText = null;
      String sessionIdString;

      //found <result>ok</result>, now check for a <sessionid> tag
      resultSessionId = methodResponseElem.elem( "sessionid" );

      // A ping reply without a sessionid element still counts as success and keeps the id that was
      // sent in the request.
      if( resultSessionId != null )
      {
        sessionIdText = resultSessionId.text();
      } else {
        //a response without a <sessionid>... </sessionid> tag is accepted
        successful = true;
        return new BDdfResponse();
      }
      if( sessionIdText != null )
        sessionIdString = sessionIdText.string();
      else
      {
        throw new DdfResponseException("SessionPing - <sessionid> ... "
          +"</sessionid> tag contains no text. "
          +"Please have my program fixed.");
      }

      //Found valid <result>ok</result> and got the session ID.
      sessionIdString = sessionIdString.trim();
      // Trimming comes before the length check, so a sessionid of only whitespace is rejected
      // rather than stored; for example, " abc " is stored as abc.
      if( sessionIdString.length() > 0 )
      {
        this.milestoneSessionId = sessionIdString;
        successful = true;
      }
      else
      {
        throw new DdfResponseException("Milestone sessionid string is an empty "
          +"string. Please have my program fixed.");
      }
      return new BDdfResponse();
    }
    else
    {
      // milestoneResultString already holds the rejected text, so getMilestoneResultString reports
      // it after this throw; successful is not changed on this path.
      throw new DdfResponseException("SessionPing - "
        +"<result> ... </result> tag contains bad result: "
        + milestoneResultString
        +". Please have my program fixed.");
    }
  }

  public byte[] toByteArray()
  {
    String uri = "http://"+communicator.getUrlAddress()
      +":"+communicator.getPort()
      +"/sessionhandler.xml?command=sessionping&sessionid="
      + this.milestoneSessionId;
    return uri.getBytes();
  } 
  
  public void setCommunicator(BMilestoneDvrHttpCommunicator communicator)
  {
    this.communicator = communicator;
  }  
  

//////////////////////////////////////////////////////////////////////////
// Public
//////////////////////////////////////////////////////////////////////////

  public String getMilestoneSessionId()
  {
    return this.milestoneSessionId;
  }

  /**
   * successful is only ever set to true, inside processReceive; nothing resets it, so an instance
   * that once succeeded keeps reporting success.
   */
  public boolean isSuccessful()
  {
    return successful;
  }

//Returns the text found in Milestone's response's
//  "<result>"..."</result> tags ("ok" if successful).

  public String getMilestoneResultString()
  {
    return milestoneResultString;
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  protected boolean successful;
  /**
   * Holds the raw result text; it is null until a reply with a result element has been processed.
   */
  protected String milestoneResultString;
  /**
   * Read by toByteArray and possibly overwritten by processReceive, so after an ok reply it can
   * hold a new id issued by the server.
   */
  protected String milestoneSessionId;
  /**
   * Must be set through setCommunicator before toByteArray runs, because the URL is built from its
   * address and port.
   */
  protected BMilestoneDvrHttpCommunicator communicator;
}
