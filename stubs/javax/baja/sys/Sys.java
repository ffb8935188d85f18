// Stand-in for the host framework's Sys: only the members the driver calls.
package javax.baja.sys;

import java.util.HashMap;
import java.util.Map;

/** The registry of types, one per class. */
public final class Sys
{
  public static synchronized Type loadType(Class<?> cls)
  {
    Type t = types.get(cls);
    if (t == null) types.put(cls, t = new Type(cls));
    // Names the slots declared so far; the rest are named when the type is first used.
    t.getSlots();
    return t;
  }

  /** The host's licence manager. */
  public static javax.baja.license.LicenseManager getLicenseManager() { return licenseManager; }

  private static final javax.baja.license.LicenseManager licenseManager = new javax.baja.license.LicenseManager();
  private static final Map<Class<?>, Type> types = new HashMap<Class<?>, Type>();

  private Sys() {}
}
