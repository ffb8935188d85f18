// Stand-in for the host framework's TypeInfo: only the members the driver calls.
package javax.baja.registry;

import javax.baja.sys.Type;

/** What the registry knows of a type. */
public final class TypeInfo
{
  public TypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }

  public String toString() { return type.toString(); }

  private final Type type;
}
