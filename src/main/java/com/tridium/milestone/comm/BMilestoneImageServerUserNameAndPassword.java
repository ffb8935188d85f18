package com.tridium.milestone.comm;

import com.tridium.ddf.DdfFacets;
import com.tridium.ddfHttp.comm.BDdfHttpUserNameAndPassword;

import javax.baja.security.BPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Username and password for the image server, both shown as optional columns in the manager table.
 */
public class BMilestoneImageServerUserNameAndPassword 
  extends BDdfHttpUserNameAndPassword
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "username"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code username} property.
   * @see com.tridium.milestone.comm.BMilestoneImageServerUserNameAndPassword#getUsername
   * @see com.tridium.milestone.comm.BMilestoneImageServerUserNameAndPassword#setUsername
   */
  public static final Property username = newProperty(0, "Name", DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));   
  
  /**
   * Get the {@code username} property.
   * @see com.tridium.milestone.comm.BMilestoneImageServerUserNameAndPassword#username
   */
  public String getUsername() { return getString(username); }
  
  /**
   * Set the {@code username} property.
   * @see com.tridium.milestone.comm.BMilestoneImageServerUserNameAndPassword#username
   */
  public void setUsername(String v) { setString(username, v, null); }

////////////////////////////////////////////////////////////////
// Property "password"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code password} property.
   * @see com.tridium.milestone.comm.BMilestoneImageServerUserNameAndPassword#getPassword
   * @see com.tridium.milestone.comm.BMilestoneImageServerUserNameAndPassword#setPassword
   */
  public static final Property password = newProperty(0, BPassword.make("Pass"), DdfFacets.combine(MGR_INCLUDE, MGR_OPTIONAL_IN_TABLE));   
  
  /**
   * Get the {@code password} property.
   * @see com.tridium.milestone.comm.BMilestoneImageServerUserNameAndPassword#password
   */
  public BPassword getPassword() { return (BPassword)get(password); }
  
  /**
   * Set the {@code password} property.
   * @see com.tridium.milestone.comm.BMilestoneImageServerUserNameAndPassword#password
   */
  public void setPassword(BPassword v) { set(password, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneImageServerUserNameAndPassword.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
