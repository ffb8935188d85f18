// Stand-in for the host framework's Action: only the members the driver calls.
package javax.baja.sys;

/** A slot that runs the public doXxx method of its component. */
public final class Action extends Slot
{
  Action(int flags, BValue parameterDefault, BFacets facets)
  {
    super(flags, facets);
    this.parameterDefault = parameterDefault;
  }

  /** The argument's default, or null for an action without one. */
  public BValue getParameterDefault() { return parameterDefault; }

  private final BValue parameterDefault;
}
