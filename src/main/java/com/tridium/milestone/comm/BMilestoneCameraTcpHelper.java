/*
 * Supplies a camera's TCP destination from its ancestor Milestone dvr. getMilestoneDvr walks up
 * the parents and caches the first BMilestoneDvr it finds. getDestinationAddress takes that dvr's
 * communicator and syncs it first when it lives in a proxy component space. It then copies the
 * image server IP and port into the inherited destination property and returns the communicator's
 * address.
 */
package com.tridium.milestone.comm;

import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.ddfIp.tcp.comm.BDdfTcpHelper;
import com.tridium.milestone.BMilestoneDvr;

import javax.baja.sync.BProxyComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BMilestoneCameraTcpHelper has the destinationAddress
 * 
 *
 */
public class BMilestoneCameraTcpHelper extends BDdfTcpHelper
{

////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////

  /**
   *  Destination ipAddress/port
   */
  public static final Property destinationAddress =
    newProperty(4, new BDdfIpAddressPort());



////////////////////////////////////////////////////////////
// get
////////////////////////////////////////////////////////////


  /**
   * Copies the image server address of the parent dvr's communicator
   * into the destination address and returns it.
   */  
  public BDdfIpAddressPort getDestinationAddress()
  {
    BMilestoneDvrCommunicator milestoneDvrCommunicator = (BMilestoneDvrCommunicator) getMilestoneDvr().getDdfCommunicator();
    // On the proxy side the communicator is leased and synced so its engine IP and port are
    // current before they are read. A failed sync is printed, and the code goes on with the values
    // it has.
    if (milestoneDvrCommunicator.getComponentSpace() instanceof BProxyComponentSpace)
    {
      milestoneDvrCommunicator.lease();
      try {
        milestoneDvrCommunicator.getComponentSpace().sync();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }    

    // A new object is built on each call from the engine IP and image server port.
    BDdfIpAddressPort imageServerAddress = milestoneDvrCommunicator.getImageServerIpAddressPort();
    // Writing into the inherited property lets code that reads it see the current image server
    // address. The returned object is the new one, not that property.
    super.getDestinationAddress().setIpAddress(imageServerAddress.getIpAddress());
    super.getDestinationAddress().setIpPort(imageServerAddress.getIpPort());

    return imageServerAddress;

  }



////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////



  public Type getType() { return TYPE; }

  /**
   * This cache is filled on the first lookup that finds an ancestor; until then each call walks
   * the parents again.
   */
  protected BMilestoneDvr milestoneDvr;
  
  /**
   * Gets the ancestor BMilestoneDvr
   */
  public BMilestoneDvr getMilestoneDvr()
  {
    if (milestoneDvr == null)
    {
      BComplex parent = getParent();
      // The walk stops at the root, where the parent is null, or at the first BMilestoneDvr.
      while (parent != null && milestoneDvr == null)
      {
        if (parent instanceof BMilestoneDvr)
          milestoneDvr = (BMilestoneDvr) parent;
        else
          parent = parent.getParent();
      }
    }
    // This is null when no ancestor is a BMilestoneDvr.
    return milestoneDvr;
  }
    
////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BMilestoneCameraTcpHelper.class);

}
