// Stand-in for the host framework's BComplex: only the members the driver calls.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.SlotPath;

/**
 * A value made of named property slots. Each instance holds its own copy of every complex
 * default, parented and named after its slot.
 */
public abstract class BComplex extends BValue
{
  /** Shown in the manager views. */
  public static final BFacets MGR_INCLUDE = BFacets.make("mgrInclude", BBoolean.TRUE);
  /** Offered as an optional column of the manager views. */
  public static final BFacets MGR_OPTIONAL_IN_TABLE = BFacets.make("mgrOptionalInTable", BBoolean.TRUE);

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(flags, def, facets); }
  protected static Property newProperty(int flags, BValue def) { return new Property(flags, def, null); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return new Property(flags, BString.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return new Property(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return new Property(flags, BBoolean.make(def), facets); }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  /** The slots and their values, made on first use from the type's defaults. */
  private Map<String, BValue> values()
  {
    synchronized (slotLock)
    {
      return initValues();
    }
  }

  private Map<String, BValue> initValues()
  {
    if (values == null)
    {
      values = new LinkedHashMap<String, BValue>();
      for (Slot s : Sys.loadType(getClass()).getSlots())
      {
        if (!(s instanceof Property)) continue;
        Property p = (Property)s;
        BValue v = p.getDefaultValue() == null ? null : p.getDefaultValue().newCopy();
        values.put(p.getName(), v);
        properties.put(p.getName(), p);
        if (v instanceof BComplex) ((BComplex)v).setParent(this, p.getName());
      }
    }
    return values;
  }

  public Property[] getProperties()
  {
    synchronized (slotLock)
    {
      values();
      return properties.values().toArray(new Property[properties.size()]);
    }
  }

  /** This instance's property of the given name, or null. */
  public Property getProperty(String name)
  {
    synchronized (slotLock)
    {
      values();
      return properties.get(name);
    }
  }

  /** Properties are found by name, so a subclass's slot answers for its superclass's. */
  public BValue get(Property p) { values(); return get(p.getName()); }

  public BValue get(String name)
  {
    synchronized (slotLock) { return values().get(name); }
  }

  public void set(Property p, BValue v, Context cx)
  {
    values();
    String name = p.getName();
    synchronized (slotLock)
    {
      if (!values().containsKey(name)) throw new IllegalArgumentException("No slot " + name + " on " + getType());
      values.put(name, v);
    }
    if (v instanceof BComplex) ((BComplex)v).setParent(this, name);
    fireChanged(getProperty(name), cx);
  }

  public void set(Property p, BValue v) { set(p, v, null); }

  public String getString(Property p) { return ((BString)get(p)).getString(); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public int getInt(Property p) { return ((BInteger)get(p)).getInt(); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }

  /** Adds a slot that the type does not declare. */
  Property addSlot(String name, BValue v)
  {
    synchronized (slotLock) { return addSlotLocked(name, v); }
  }

  private Property addSlotLocked(String name, BValue v)
  {
    // A duplicate name throws IllegalArgumentException in this stub; the framework throws
    // DuplicateSlotException.
    if (values().containsKey(name)) throw new IllegalArgumentException("Duplicate slot " + name);
    Property p = new Property(0, v, null);
    p.name = name;
    properties.put(name, p);
    values.put(name, v);
    if (v instanceof BComplex) ((BComplex)v).setParent(this, name);
    return p;
  }

  void removeSlot(String name)
  {
    synchronized (slotLock)
    {
      values().remove(name);
      properties.remove(name);
    }
  }

  /** The complex values among the slots, in slot order. */
  List<BComplex> complexChildren()
  {
    List<BComplex> kids = new ArrayList<BComplex>();
    synchronized (slotLock)
    {
      for (BValue v : values().values()) if (v instanceof BComplex) kids.add((BComplex)v);
    }
    return kids;
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  void setParent(BComplex parent, String name)
  {
    this.parent = parent;
    this.name = name;
  }

  public BComplex getParent() { return parent; }
  public String getName() { return name; }

  /** The slot names from the root down to this value. */
  public SlotPath getSlotPath()
  {
    StringBuilder path = new StringBuilder();
    for (BComplex c = this; c != null && c.name != null; c = c.parent) path.insert(0, "/" + c.name);
    return new SlotPath("slot:" + (path.length() == 0 ? "/" : path.toString()));
  }

  /** A change inside a struct reaches its holder as a change of the struct's slot. */
  void fireChanged(Property p, Context cx)
  {
    if (parent != null && name != null) parent.fireChanged(parent.getProperty(name), cx);
  }

////////////////////////////////////////////////////////////////
// Copy and compare
////////////////////////////////////////////////////////////////

  /** A deep copy: a new instance of the same class holding copies of every slot value. */
  public BValue newCopy()
  {
    BComplex copy = (BComplex)Sys.loadType(getClass()).getInstance();
    copyInto(copy);
    return copy;
  }

  /** Puts copies of this value's slots into the given instance, dynamic slots included. */
  protected void copyInto(BComplex copy)
  {
    for (Map.Entry<String, BValue> e : new LinkedHashMap<String, BValue>(values()).entrySet())
    {
      BValue v = e.getValue() == null ? null : e.getValue().newCopy();
      if (copy.values().containsKey(e.getKey()))
      {
        synchronized (copy.slotLock) { copy.values.put(e.getKey(), v); }
        if (v instanceof BComplex) ((BComplex)v).setParent(copy, e.getKey());
      }
      else copy.addSlot(e.getKey(), v);
    }
  }

  /** Same class and equivalent values in every slot. */
  public boolean equivalent(Object o)
  {
    if (o == null || o.getClass() != getClass()) return false;
    BComplex other = (BComplex)o;
    Map<String, BValue> mine = values(), theirs = other.values();
    if (!mine.keySet().equals(theirs.keySet())) return false;
    for (Map.Entry<String, BValue> e : mine.entrySet())
    {
      BValue a = e.getValue(), b = theirs.get(e.getKey());
      if (a == null ? b != null : !a.equivalent(b)) return false;
    }
    return true;
  }

  public String toString()
  {
    return getClass().getSimpleName() + (name == null ? "" : " " + name);
  }

  /** Guards the slots; a lock of its own, so the driver's synchronized methods never block a get. */
  private final Object slotLock = new Object();
  private Map<String, BValue> values;
  private final Map<String, Property> properties = new LinkedHashMap<String, Property>();
  private BComplex parent;
  private String name;
}
