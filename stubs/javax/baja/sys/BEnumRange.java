// Stand-in for the host framework's BEnumRange: only the members the driver calls.
package javax.baja.sys;

import java.util.Arrays;
import java.util.List;

/** The ordinals and tags an enum may take. */
public final class BEnumRange extends BSimple
{
  public static final BEnumRange DEFAULT = new BEnumRange(new int[0], new String[0], null);

  /** Tags get the ordinals 0, 1, 2 ... */
  public static BEnumRange make(String[] tags)
  {
    int[] ordinals = new int[tags.length];
    for (int i = 0; i < ordinals.length; i++) ordinals[i] = i;
    return make(ordinals, tags);
  }

  public static BEnumRange make(int[] ordinals, String[] tags)
  {
    return new BEnumRange(ordinals.clone(), tags.clone(), null);
  }

  static BEnumRange makeFrozen(List<BFrozenEnum> values)
  {
    int n = values.size();
    int[] ordinals = new int[n];
    String[] tags = new String[n];
    for (int i = 0; i < n; i++) { ordinals[i] = values.get(i).getOrdinal(); tags[i] = values.get(i).getTag(); }
    return new BEnumRange(ordinals, tags, values.toArray(new BFrozenEnum[n]));
  }

  private BEnumRange(int[] ordinals, String[] tags, BFrozenEnum[] frozen)
  {
    this.ordinals = ordinals;
    this.tags = tags;
    this.frozen = frozen;
  }

  public int[] getOrdinals() { return ordinals.clone(); }

  /** The tag of an ordinal, or the ordinal as text when the range lacks it. */
  public String getTag(int ordinal)
  {
    int i = indexOf(ordinal);
    return i < 0 ? String.valueOf(ordinal) : tags[i];
  }

  /** The enum for an ordinal; outside the range it throws unless dynamic values are allowed. */
  public BEnum get(int ordinal, boolean allowDynamic)
  {
    int i = indexOf(ordinal);
    if (i >= 0) return frozen != null ? (BEnum)frozen[i] : BDynamicEnum.make(ordinal, this);
    if (allowDynamic) return BDynamicEnum.make(ordinal, this);
    throw new IllegalArgumentException("Ordinal not in range: " + ordinal);
  }

  public BEnum get(String tag)
  {
    for (int i = 0; i < tags.length; i++)
      if (tags[i].equals(tag)) return get(ordinals[i], false);
    throw new IllegalArgumentException("Tag not in range: " + tag);
  }

  private int indexOf(int ordinal)
  {
    for (int i = 0; i < ordinals.length; i++) if (ordinals[i] == ordinal) return i;
    return -1;
  }

  public boolean equals(Object o)
  {
    return o instanceof BEnumRange && Arrays.equals(((BEnumRange)o).ordinals, ordinals) && Arrays.equals(((BEnumRange)o).tags, tags);
  }
  public int hashCode() { return Arrays.hashCode(tags); }
  public String toString() { return Arrays.toString(tags); }

  private final int[] ordinals;
  private final String[] tags;
  private final BFrozenEnum[] frozen;
}
