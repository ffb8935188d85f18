package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.milestone.comm.BMilestoneDvrTcpUnsolicitedMgr;
import com.tridium.milestone.comm.rsp.BMilestoneCentralLoginRsp;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Logs in to the central port with the user login manager id the server announced. The reply
 * and the status steps after it are taken by a BMilestoneCentralLoginRsp, which hands the alive
 * interval to the unsolicited manager.
 */
public class BMilestoneCentralLoginReq
  extends BDdfRequest
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCentralLoginReq.class);

  public BMilestoneCentralLoginReq() {}

  public BMilestoneCentralLoginReq(BMilestoneDvrTcpUnsolicitedMgr dvrUnsManager, int userLoginManagerId, String userName, String password)
  {
    this.dvrUnsManager = dvrUnsManager;
    this.userLoginManagerId = userLoginManagerId;
    this.userName = userName;
    this.password = password;
  }

  public byte[] toByteArray()
  {
    // The user name and password are escaped, so characters such as & or < keep the XML valid. The
    // message ends with the blank line the server waits for.
    String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><milestoneSurveillance protocolVersion=\"2.0\"><command token=\"197001\"><base>XMLSimpleCommand</base><action><commandName>Login</commandName><destinations><object><classification>UserLoginManager</classification><id>" +
      userLoginManagerId + "</id>" +
      "</object>" +
      "</destinations>" +
      "<username>" + MilestoneReqUtil.escapeXml(userName) + "</username>" +
      "<password>" + MilestoneReqUtil.escapeXml(password) + "</password>" +
      "</action>" +
      "</command>" +
      "</milestoneSurveillance>\r\n\r\n";
    return request.getBytes();
  }

  /**
   * The login reply starts the response's steps; frames that are not the login reply are left for
   * the unsolicited manager.
   */
  public BIDdfResponse processReceive(IDdfDataFrame frame)
    throws DdfResponseException
  {
    // Each frame gets a new BMilestoneCentralLoginRsp bound to this request, and that response
    // decides whether the frame is the login reply.
    return new BMilestoneCentralLoginRsp(this).processReceive(frame);
  }

  /** The manager that receives the alive interval once the login is done. */
  public BMilestoneDvrTcpUnsolicitedMgr dvrUnsManager;
  protected int userLoginManagerId;
  protected String userName;
  protected String password;
}
