// Stand-in for the host framework's Slot: only the members the driver calls.
package javax.baja.sys;

/** A named member of a complex; the name is the field that declares it. */
public abstract class Slot
{
  Slot(int flags, BFacets facets) { this.flags = flags; this.facets = facets == null ? BFacets.NULL : facets; }

  public String getName() { return name; }
  public int getFlags() { return flags; }
  public BFacets getFacets() { return facets; }

  /** The friendly form of the name. */
  public String getDefaultDisplayName(Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(name); }

  public String toString() { return name; }

  String name;
  private final int flags;
  private final BFacets facets;
}
