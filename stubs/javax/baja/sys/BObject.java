// Stand-in for the host framework's BObject: only the members the driver calls.
package javax.baja.sys;

/** Root of every typed object. */
public abstract class BObject
{
  public Type getType() { return Sys.loadType(getClass()); }

  public String toString(Context cx) { return toString(); }

  public boolean equivalent(Object o) { return equals(o); }
}
