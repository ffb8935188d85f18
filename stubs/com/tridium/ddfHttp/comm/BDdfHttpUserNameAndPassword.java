// Stand-in for the host framework's BDdfHttpUserNameAndPassword: only the members the driver calls.
package com.tridium.ddfHttp.comm;

import javax.baja.security.BPassword;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

/** A user name and password. */
public class BDdfHttpUserNameAndPassword extends BStruct
{
  public static final Property username = newProperty(0, "", null);
  public static final Property password = newProperty(0, BPassword.make(""), null);

  public String getUsername() { return getString(username); }
  public BPassword getPassword() { return (BPassword)get(password); }
}
