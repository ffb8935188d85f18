// Stand-in for the host framework's BLong: only the members the driver calls.
package javax.baja.sys;

public final class BLong extends BSimple
{
  public static BLong make(long l) { return new BLong(l); }

  private BLong(long l) { this.l = l; }

  public String toString() { return String.valueOf(l); }
  public boolean equals(Object o) { return o instanceof BLong && ((BLong)o).l == l; }
  public int hashCode() { return (int)(l ^ (l >>> 32)); }

  private final long l;
}
