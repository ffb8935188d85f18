/*
 * Adds HTTP Basic authorization to the GET connections of a transmitter that sits under a
 * Milestone DVR. Before a connection is used, the helper walks up from its transmitter to the
 * nearest DVR ancestor and takes the central credentials held by that DVR's TCP communicator.
 */
package com.tridium.milestone.comm;

import com.tridium.ddfHttp.comm.BDdfHttpTransmitter;
import com.tridium.ddfHttp.comm.DdfHttpHelper;
import com.tridium.milestone.BMilestoneDvr;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.baja.sys.BComplex;

/**
 * HTTP helper of the DVR's transmitters: every GET carries the DVR's Milestone credentials as
 * HTTP Basic authorization.
 */
public class MilestoneHttpHelper extends DdfHttpHelper
{
  public MilestoneHttpHelper(BDdfHttpTransmitter transmitter)
  {
    super(transmitter);
  }

  protected void prepareConnection(HttpURLConnection conn) throws IOException
  {
    // The credentials are looked up again for each connection rather than held by the helper.
    BMilestoneImageServerUserNameAndPassword credentials =
      getMilestoneDvr().getMilestoneDvrCommunicator().getTcpCommunicator().getMilestoneCentralCredentials();
    // For example, user "op" and password "pw" give "op:pw", which is turned into UTF-8 bytes and
    // then Base64 encoded.
    String userPass = credentials.getUsername() + ':' + credentials.getPassword().getString();
    conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(userPass.getBytes(StandardCharsets.UTF_8)));
  }

  /** The DVR above the transmitter. */
  protected BMilestoneDvr getMilestoneDvr()
  {
    BComplex parent = getTransmitter().getParent();
    // The walk stops at the first DVR ancestor. If it reaches the root without finding one, it
    // throws IllegalStateException, so prepareConnection fails instead of connecting without
    // authorization.
    while ((parent != null) && !(parent instanceof BMilestoneDvr))
      parent = parent.getParent();
    if (parent == null)
      throw new IllegalStateException("The transmitter is not under a Milestone DVR");
    return (BMilestoneDvr)parent;
  }
}
