// Stand-in for the host framework's BIcon: only the members the driver calls.
package javax.baja.sys;

/** An icon named by its ORD; nothing is loaded. */
public final class BIcon extends BSimple
{
  public static BIcon make(String ord) { return new BIcon(ord); }

  private BIcon(String ord) { this.ord = ord; }

  public String toString() { return ord; }

  private final String ord;
}
