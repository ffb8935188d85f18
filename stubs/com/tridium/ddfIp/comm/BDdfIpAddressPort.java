// Stand-in for the host framework's BDdfIpAddressPort: only the members the driver calls.
package com.tridium.ddfIp.comm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

/** An IP address and port. */
public class BDdfIpAddressPort extends BStruct
{
  public static final Property ipAddress = newProperty(0, "", null);
  public static final Property ipPort = newProperty(0, 0, null);

  public BDdfIpAddressPort() {}
  public BDdfIpAddressPort(String address, int port) { setIpAddress(address); setIpPort(port); }

  public String getIpAddress() { return getString(ipAddress); }
  public void setIpAddress(String v) { setString(ipAddress, v, null); }
  public int getIpPort() { return getInt(ipPort); }
  public void setIpPort(int v) { setInt(ipPort, v, null); }
}
