// Stand-in for the host framework's Slot: only the members the driver calls.
package javax.baja.sys;

/** A named member of a complex; the name is the field that declares it. */
public abstract class Slot
{
  /** The flags and facets only describe the slot to views, which the stand-in has none of. */
  Slot(int flags, BFacets facets) {}

  public String getName() { return name; }

  /** The friendly form of the name. */
  public String getDefaultDisplayName(Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(name); }

  public String toString() { return name; }

  String name;
}
