package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.req.BDdfPingRequest;
import com.tridium.ddf.comm.req.BIDdfDiscoverRequest;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddf.discover.IDdfDiscoverer;
import com.tridium.ddf.identify.BDdfIdParams;
import com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator;
import com.tridium.milestone.comm.rsp.BMilestoneDvrPingRsp;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Used as a discoverable, pingable, mapable working Ping request for ddf device.
 * 
 * <p>This Class is an extension of built-in BDdfPingRequest
 * 
 * <p>setCommunicator
 * <p>toByteArray
 * <p>processReceive 
 */
public class BMilestonePingReq
  extends BDdfPingRequest
  implements ImageServerApiHttpReq, BIDdfDiscoverRequest
{


  /**
   * BMilestonePingReq constructor
   */
  public BMilestonePingReq()
  {
  }


  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers this class with the Baja type system; getType must return this same instance.
   */
  public static final Type TYPE = Sys.loadType(BMilestonePingReq.class);


  /**
   * add method process data from wire
   *
   * @param frame
   * @return BIDdfResponse BMilestoneDvrPingRsp                 
   */
  public BIDdfResponse processReceive(IDdfDataFrame frame)
    throws DdfResponseException
  {
    // Any frame is handed to the response type unchanged; whether it counts as a valid ping is
    // decided there.
    return new BMilestoneDvrPingRsp(frame);
  }


//////////////////////////////////////////////////////////////////////////
// BIDdfRequest
//////////////////////////////////////////////////////////////////////////

  public byte[] toByteArray()
  {
    // The request bytes are just the full URL text, built with the platform default charset; a
    // communicator must be set first or this throws NullPointerException.
    String uri = "http://"+communicator.getUrlAddress()
      +":"+communicator.getPort()+"/systeminfo.xml";    
    return uri.getBytes();
  } 
  
  /**
   * add method for devices using the MilestoneDvrHttpCommunicator
   * which is an instance of HttpCommunicator
   *
   * @param communicator
   */
  public void setCommunicator(BMilestoneDvrHttpCommunicator communicator)
  {
    this.communicator = communicator;
  }    
  

////////////////////////////////////////////////////////////////
//BIDdfDiscoverRequest
////////////////////////////////////////////////////////////////

  /**
   *Get the options associated with the discovery.
   *Most implementations are expected to just return null, unless some type of identification
   *parameters are used for the discovery.
   */
  public BDdfIdParams getDiscoverParameters()
  {
    // Always null, even after setDiscoverParameters, so stored parameters never reach the
    // discovery.
    return null;
  }
  
  /**
   * Get the discoverer instance associated with this discovery.
   */
  public IDdfDiscoverer getDiscoverer()
  {
    // Null until setDiscoverer is called.
    return discoverer;
  } 
  

  /**
   * set method for discover params
   *
   * @param params
   */  
  public void setDiscoverParameters(BDdfIdParams params)
  {
    // Stored only; nothing in this class reads discoverParams back.
    discoverParams = params;
  } 
  
  /**
   * set method for discoverer
   *
   * @param discoverer
   */
  public void setDiscoverer(IDdfDiscoverer discoverer)
  {
    this.discoverer = discoverer;
  }
  

////////////////////////////////////////////////////////////////
//Attributes
////////////////////////////////////////////////////////////////
  protected IDdfDiscoverer discoverer ;
  protected BMilestoneDvrHttpCommunicator communicator;  
  protected BDdfIdParams discoverParams ;
}
