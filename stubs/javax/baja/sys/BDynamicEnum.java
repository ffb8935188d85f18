// Stand-in for the host framework's BDynamicEnum: only the members the driver calls.
package javax.baja.sys;

/** An ordinal within a range given at run time. */
public final class BDynamicEnum extends BEnum
{
  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range); }

  private BDynamicEnum(int ordinal, BEnumRange range) { this.ordinal = ordinal; this.range = range; }

  public int getOrdinal() { return ordinal; }
  public BEnumRange getRange() { return range; }
  public String getTag() { return range.getTag(ordinal); }

  public boolean equals(Object o)
  {
    return o instanceof BDynamicEnum && ((BDynamicEnum)o).ordinal == ordinal && ((BDynamicEnum)o).range.equals(range);
  }
  public int hashCode() { return ordinal; }

  private final int ordinal;
  private final BEnumRange range;
}
