// Stand-in for the host framework's BPassword: only the members the driver calls.
package javax.baja.security;

import javax.baja.sys.BSimple;

public final class BPassword extends BSimple
{
  public static BPassword make(String s) { return new BPassword(s); }

  private BPassword(String s) { this.s = s; }

  public String getString() { return s; }
  /** The text itself is never shown. */
  public String toString() { return "********"; }
  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }

  private final String s;
}
