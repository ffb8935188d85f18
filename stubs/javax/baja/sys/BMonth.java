// Stand-in for the host framework's BMonth: only the members the driver calls.
package javax.baja.sys;

/** A month of the year, by zero-based ordinal (0 is January). */
public final class BMonth extends BSimple
{
  public static BMonth make(int ordinal)
  {
    if (ordinal < 0 || ordinal > 11) throw new IllegalArgumentException("Invalid month: " + ordinal);
    return new BMonth(ordinal);
  }

  private BMonth(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  private final int ordinal;
}
