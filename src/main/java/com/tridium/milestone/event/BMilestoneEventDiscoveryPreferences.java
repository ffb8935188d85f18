package com.tridium.milestone.event;

import com.tridium.ddf.discover.auto.BDdfAutoDiscoveryPreferences;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This holds the leaves used to edit mapping information in bulk. 
 */
public class BMilestoneEventDiscoveryPreferences
  extends BDdfAutoDiscoveryPreferences
{
  /**
   * Auto discovery creates leaves of this type when editing mapping information in bulk.
   */
  @Override
  public Type getDiscoveryLeafType()
  {
    return BMilestoneEventDiscoveryLeaf.TYPE;
  }

////////////////////////////////////////////////////////////////////////
// Type Information
////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  static Class cachedClass;
  public static final Type TYPE = Sys.loadType(cachedClass == null ? ( cachedClass = classForName("com.tridium.milestone.event.BMilestoneEventDiscoveryPreferences") ) : cachedClass);
  static Class classForName(String className) { try { return Class.forName(className); } catch(ClassNotFoundException e) { throw new  java.lang.NoClassDefFoundError(e.getMessage()); } }
}
