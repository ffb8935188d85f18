/*
 * Runs a three-step login exchange with the Milestone engine, tracked by a state value kept on
 * this response. processReceive passes each incoming frame to the parser for the current state. A
 * matching reply stores an id, advances the state and returns this response, and getBytes then
 * builds the next command for the new state from that id. The steps check the user, request the
 * status condenser object, then request the status list, whose alive interval goes to the
 * request's dvrUnsManager before the state becomes DONE. Frames that do not match return null and
 * leave the state unchanged.
 */
package com.tridium.milestone.comm.rsp;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfMultiFrameResponse;
import com.tridium.ddf.comm.rsp.BIDdfTransmitAckResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.milestone.comm.req.BMilestoneCentralLoginReq;
import com.tridium.milestone.comm.req.MilestoneReqUtil;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

public class BMilestoneCentralLoginRsp
  extends BDdfResponse
  implements BIDdfTransmitAckResponse, BIDdfMultiFrameResponse
{
  /**
   * Each REQUEST and RECEIVE pair shares a number, so one state names both the command getBytes
   * sends next and the reply processReceive expects.
   */
  public static final int CHECK_USER_NAME_AND_PASSWORD = 0;
  public static final int REQUEST_STATUS_LIST_CONDENSER_OBJECT = 1;
  public static final int RECEIVE_STATUS_LIST_CONDENSER_OBJECT = 1;
  public static final int REQUEST_STATUS_LIST = 2;
  public static final int RECEIVE_STATUS_LIST = 2;
  public static final int DONE = 3;
  protected int state = CHECK_USER_NAME_AND_PASSWORD;
  /**
   * Id from the last accepted reply, first the User object id and then the status list object id;
   * it is inserted into each following command.
   */
  protected String xmlSimpleReplyId;
  /**
   * Kept as the raw text of the aliveinterval element and parsed only when passed to
   * dvrUnsManager.
   */
  protected String aliveInterval;
  protected BMilestoneCentralLoginReq req;

////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BMilestoneCentralLoginRsp.class);
  public Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BMilestoneCentralLoginRsp()
  {
  }

  /**
   * Only this constructor sets req, which receiveStatusList needs in order to report the alive
   * interval.
   */
  public BMilestoneCentralLoginRsp(BMilestoneCentralLoginReq req) {
    this.req = req;
  }


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  public BDdfResponse checkUserNameAndPassword(IDdfDataFrame ddfDataFrame)
    throws DdfResponseException
  {
    // Fails only when a reply with one of the two accepted tokens is explicitly an Error or a User
    // whose status is not Enabled; then the state goes to DONE and an exception is thrown. Any
    // other frame, including one missing elements, returns null so the next frame can be tried.
    boolean xmlSimpleReplyValid = true;
    try {
      XElem xmlElem = MilestoneReqUtil.getElem(MilestoneReqUtil.getElem(ddfDataFrame, "milestoneSurveillance"), "reply");
      String token = xmlElem.get("token", "");

      // Only these two token values are treated as answers to the login check.
      if (("197001".equals(token)) || ("1337".equals(token))) {
        String base = MilestoneReqUtil.getText(xmlElem, "base");
        if ("XMLSimpleReply".equals(base)) {
          XElem objectElem = MilestoneReqUtil.getElem(xmlElem, "object");
          String classification = MilestoneReqUtil.getText(objectElem, "classification");

          if ("User".equals(classification)) {
            String status = MilestoneReqUtil.getText(objectElem, "status");
            if ("Enabled".equals(status)) {
              this.xmlSimpleReplyId = MilestoneReqUtil.getText(objectElem, "id");
              // getBytes will now build the Request Status Condenser command addressed to this
              // user id.
              this.state = REQUEST_STATUS_LIST_CONDENSER_OBJECT;
              return this;
            }
            xmlSimpleReplyValid = false;
          }
        }
        else if ("Error".equals(base))
          xmlSimpleReplyValid = false;
      }
    }
    catch (DdfResponseException e) {
    }
    // Lookups that throw inside the try are swallowed and leave the flag true, so a malformed
    // frame is ignored rather than failing the login.
    if (!xmlSimpleReplyValid)
    {
      this.state = DONE;
      throw new DdfResponseException("The Milestone engine is not accepting Milestone Central commands from the Milestone UserName that is specified in this station therefore Milestone motion detection is not available to Niagara.");
    }

    return null;
  }

  /**
   * Expects token 197002 with an XMLSimpleReply for a StatusList object. An object of another
   * classification is skipped, and a StatusList that is not Enabled throws; unlike the first step,
   * the state is not set to DONE before throwing.
   */
  public BDdfResponse receiveStatusListObject(IDdfDataFrame ddfDataFrame) throws DdfResponseException
  {
    boolean statusListValid = true;
    try {
      XElem xmlElem = MilestoneReqUtil.getElem(MilestoneReqUtil.getElem(ddfDataFrame, "milestoneSurveillance"), "reply");

      String token = xmlElem.get("token", "");
      if ("197002".equals(token))
      {
        String base = MilestoneReqUtil.getText(xmlElem, "base");
        if ("XMLSimpleReply".equals(base))
        {
          XElem objectElem = MilestoneReqUtil.getElem(xmlElem, "object");
          String classification = MilestoneReqUtil.getText(objectElem, "classification");
          if (!"StatusList".equals(classification))
          {
            statusListValid = true;
          }
          else {
            String status = MilestoneReqUtil.getText(objectElem, "status");
            if (!"Enabled".equals(status))
            {
              statusListValid = false;
            }
            else
            {
              statusListValid = true;
              // Replaces the user id with the status list id, which getBytesToRequestStatusList
              // sends and receiveStatusList compares against.
              this.xmlSimpleReplyId = MilestoneReqUtil.getText(objectElem, "id");
              this.state = REQUEST_STATUS_LIST;
              return this;
            }
          }
        }

      }

    }
    catch (DdfResponseException e)
    {
    }

    if (!statusListValid)
    {
      throw new DdfResponseException("The status list object is not enabled in the Milestone engine. Milestone motion detection is not available to Niagara.");
    }

    return null;
  }

  /**
   * Expects token 197003 with an XMLStatus base for the StatusList whose id matches the stored
   * one, then reads the first object under statuslist. Only an EngineElement object there
   * completes the exchange.
   */
  public BDdfResponse receiveStatusList(IDdfDataFrame ddfDataFrame)
    throws DdfResponseException
  {
    boolean statusListValid = true;
    boolean statusListIdValid = true;
    try {
      XElem xmlElem = MilestoneReqUtil.getElem(MilestoneReqUtil.getElem(ddfDataFrame, "milestoneSurveillance"), "reply");

      String token = xmlElem.get("token", "");
      if ("197003".equals(token))
      {
        String base = MilestoneReqUtil.getText(xmlElem, "base");
        if ("XMLStatus".equals(base))
        {
          XElem objectElem = MilestoneReqUtil.getElem(xmlElem, "object");
          String classification = MilestoneReqUtil.getText(objectElem, "classification");
          if (!"StatusList".equals(classification))
          {
            statusListValid = true;
          }
          else {
            String status = MilestoneReqUtil.getText(objectElem, "status");
            if (!"Enabled".equals(status))
            {
              statusListValid = false;
            }
            else
            {
              statusListValid = true;

              String id = MilestoneReqUtil.getText(objectElem, "id");
              // xmlSimpleReplyId must already have been set by the earlier steps; a different id
              // leads to the exception after the try block.
              if (!this.xmlSimpleReplyId.equals(id))
              {
                statusListIdValid = false;
              }
              else
              {
                objectElem = MilestoneReqUtil.getElem(objectElem, "statuslist");
                objectElem = MilestoneReqUtil.getElem(objectElem, "object");

                String objectClassification = MilestoneReqUtil.getText(objectElem, "classification");
                if ("EngineElement".equals(objectClassification))
                {
                  this.aliveInterval = MilestoneReqUtil.getText(objectElem, "aliveinterval");
                  // DONE is set before the alive interval is parsed, so a non-numeric value throws
                  // NumberFormatException, which the catch below does not trap, with the exchange
                  // already marked complete.
                  this.state = DONE;
                  // Requires req to be set, so this response must be built with the request
                  // constructor.
                  this.req.dvrUnsManager.aliveIntervalReceived(Integer.parseInt(this.aliveInterval));
                  return this;
                }
              }
            }
          }
        }

      }
    }
    catch (DdfResponseException e)
    {
    }
    if (!statusListValid)
    {
      throw new DdfResponseException("The status list is not enabled in the Milestone engine. Milestone motion detection is not available to Niagara.");
    }

    if (!statusListIdValid) {
      throw new DdfResponseException("The milestone engine returned the wrong status id for the status list. Milestone motion detection is not available to Niagara.");
    }

    return null;
  }

  /**
   * In DONE or any unlisted state the frame is ignored and null is returned.
   */
  public BDdfResponse processReceive(IDdfDataFrame ddfDataFrame)
    throws DdfResponseException
  {
    if (this.state == CHECK_USER_NAME_AND_PASSWORD)
    {
      return checkUserNameAndPassword(ddfDataFrame);
    }
    if (this.state == RECEIVE_STATUS_LIST_CONDENSER_OBJECT)
    {
      return receiveStatusListObject(ddfDataFrame);
    }
    if (this.state == RECEIVE_STATUS_LIST)
    {
      return receiveStatusList(ddfDataFrame);
    }

    return null;
  }

  /**
   * Addresses the User object by the id from the login check; the text is encoded with the
   * platform default charset.
   */
  public byte[] getBytesToRequestStatusListCondenserObject()
  {
    String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><milestoneSurveillance protocolVersion=\"2.0\"><command token=\"197002\"><base>XMLSimpleCommand</base><action><commandName>Request Status Condenser</commandName><destinations><object><classification>User</classification><id>" + 
      this.xmlSimpleReplyId + "</id>" + 
      "</object>" + 
      "</destinations>" + 
      "</action>" + 
      "</command>" + 
      "</milestoneSurveillance>\r\n\r\n";

    return request.getBytes();
  }

  /**
   * Addresses the StatusList object by the id taken from the condenser reply.
   */
  public byte[] getBytesToRequestStatusList() {
    String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><milestoneSurveillance protocolVersion=\"2.0\"><command token=\"197003\"><base>XMLSimpleCommand</base><action><commandName>Request Status</commandName><destinations><object><classification>StatusList</classification><id>" + 
      this.xmlSimpleReplyId + "</id>" + 
      "</object>" + 
      "</destinations>" + 
      "</action>" + 
      "</command>" + 
      "</milestoneSurveillance>\r\n\r\n";

    return request.getBytes();
  }

  /**
   * Nothing is sent from here in the initial CHECK_USER_NAME_AND_PASSWORD state or after DONE.
   */
  public byte[] getBytes()
  {
    if (this.state == REQUEST_STATUS_LIST_CONDENSER_OBJECT)
    {
      return getBytesToRequestStatusListCondenserObject();
    }
    if (this.state == REQUEST_STATUS_LIST)
    {
      return getBytesToRequestStatusList();
    }
    if (this.state == DONE)
    {
      return null;
    }

    return null;
  }

  /**
   * True only once receiveStatusList has accepted the status list or the login check has failed.
   */
  public boolean isComplete()
  {
    if (this.state == DONE)
    {
      return true;
    }
    return false;
  }
}
