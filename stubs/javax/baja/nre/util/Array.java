// Stand-in for the host framework's Array: only the members the driver calls.
package javax.baja.nre.util;

import java.util.Arrays;

/**
 * A growable list backed by an array of a given component class, so trim() returns an array
 * that can be cast to that class's array type.
 */
public class Array
{
  public Array(Class<?> componentType)
  {
    items = (Object[])java.lang.reflect.Array.newInstance(componentType, 10);
  }

  /** Appends the value; a value not of the component class throws ArrayStoreException. */
  public void add(Object value)
  {
    if (size == items.length)
      items = Arrays.copyOf(items, size * 2);
    items[size++] = value;
  }

  public void addAll(Object[] values)
  {
    for (Object v : values)
      add(v);
  }

  public int size()
  {
    return size;
  }

  public Object get(int index)
  {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException("Index " + index + ", size " + size);
    return items[index];
  }

  /** A new array of exactly size() elements, typed by the component class. */
  public Object trim()
  {
    return Arrays.copyOf(items, size);
  }

  private Object[] items;
  private int size;
}
