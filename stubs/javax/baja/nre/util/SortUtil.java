// Stand-in for the host framework's SortUtil: only the members the driver calls.
package javax.baja.nre.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorting of parallel arrays.
 */
public class SortUtil
{
  /**
   * Sorts keys with the comparator (stable) and reorders values in step, so values[i] stays
   * paired with keys[i]. keys and values may be the same array.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static void sort(final Object[] keys, Object[] values, final Comparator comparator)
  {
    if (keys.length != values.length)
      throw new IllegalArgumentException("keys and values differ in length");
    Integer[] order = new Integer[keys.length];
    for (int i = 0; i < order.length; i++)
      order[i] = i;
    Arrays.sort(order, new Comparator<Integer>()
    {
      public int compare(Integer a, Integer b)
      {
        return comparator.compare(keys[a], keys[b]);
      }
    });
    Object[] oldKeys = keys.clone();
    Object[] oldValues = values.clone();
    for (int i = 0; i < order.length; i++)
    {
      keys[i] = oldKeys[order[i]];
      values[i] = oldValues[order[i]];
    }
  }
}
