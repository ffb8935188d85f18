// Stand-in for the host framework's BDdfIpAdapter: only the members the driver calls.
package com.tridium.ddfIp.comm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

/** The local network interface to use; an empty address means let the system choose. */
public class BDdfIpAdapter extends BStruct
{
  public static final Property ipAddress = newProperty(0, "", null);

  public String getIpAddress() { return getString(ipAddress); }

  public boolean isDefaultLocalHost() { return getIpAddress().length() == 0; }
}
