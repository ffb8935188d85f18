// Stand-in for the host framework's Property: only the members the driver calls.
package javax.baja.sys;

/** A slot holding a value, with a default that each instance copies. */
public final class Property extends Slot
{
  Property(int flags, BValue defaultValue, BFacets facets)
  {
    super(flags, facets);
    this.defaultValue = defaultValue;
  }

  public BValue getDefaultValue() { return defaultValue; }

  private final BValue defaultValue;
}
