// Stand-in for the host framework's BEnum: only the members the driver calls.
package javax.baja.sys;

/** An ordinal with a tag, taken from its range. */
public abstract class BEnum extends BSimple
{
  public abstract int getOrdinal();
  public abstract String getTag();
  public abstract BEnumRange getRange();

  public String getDisplayTag(Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(getTag()); }

  public String toString() { return getTag(); }
}
