// Stand-in for the host framework's BFrozenEnum: only the members the driver calls.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * An enum whose values are the public static fields of its class; each value's tag is the name
 * of its field.
 */
public abstract class BFrozenEnum extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public String getTag()
  {
    if (tag == null)
    {
      for (Field f : getClass().getFields())
      {
        try
        {
          if (Modifier.isStatic(f.getModifiers()) && f.get(null) == this) { tag = f.getName(); break; }
        }
        catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
      }
    }
    return tag;
  }

  public BEnumRange getRange()
  {
    if (range == null)
    {
      List<BFrozenEnum> values = new ArrayList<BFrozenEnum>();
      for (Field f : getClass().getFields())
      {
        try
        {
          if (Modifier.isStatic(f.getModifiers()) && f.getType() == getClass() && f.get(null) != null)
            values.add((BFrozenEnum)f.get(null));
        }
        catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
      }
      range = BEnumRange.makeFrozen(values);
    }
    return range;
  }

  private final int ordinal;
  private String tag;
  private BEnumRange range;
}
