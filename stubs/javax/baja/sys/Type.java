// Stand-in for the host framework's Type: only the members the driver calls.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.registry.TypeInfo;

/** The type of a class: its instances and its slots. */
public final class Type
{
  Type(Class<?> cls) { this.cls = cls; }

  /**
   * Gives the simple class name, such as BFolder; Niagara's type name drops the leading B, as
   * Folder.
   */
  public String getTypeName() { return cls.getSimpleName(); }
  public TypeInfo getTypeInfo() { return new TypeInfo(this); }

  /** True when this type is the given type or a subtype of it. */
  public boolean is(Type t) { return t.cls.isAssignableFrom(cls); }

  /** A new instance made with the public no-argument constructor. */
  public BObject getInstance()
  {
    try
    {
      return (BObject)cls.getConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot make " + cls.getName(), e);
    }
  }

  /**
   * The static Property and Action fields of the class and its superclasses, by name; a subclass's
   * slot replaces its superclass's slot of the same name. Each slot is named after its field.
   */
  synchronized List<Slot> getSlots()
  {
    if (slots != null) return slots;
    List<Class<?>> chain = new ArrayList<Class<?>>();
    for (Class<?> c = cls; c != null && BObject.class.isAssignableFrom(c); c = c.getSuperclass()) chain.add(0, c);
    Map<String, Slot> byName = new LinkedHashMap<String, Slot>();
    boolean complete = true;
    for (Class<?> c : chain)
    {
      for (Field f : c.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try
        {
          f.setAccessible(true);
          Slot s = (Slot)f.get(null);
          if (s == null) { complete = false; continue; }
          s.name = f.getName();
          byName.put(s.name, s);
        }
        catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
      }
    }
    List<Slot> result = new ArrayList<Slot>(byName.values());
    // A class still being initialized may not hold all its slots yet, so that answer is not kept.
    if (complete) slots = result;
    return result;
  }

  public String toString() { return cls.getName(); }

  private final Class<?> cls;
  private List<Slot> slots;
}
