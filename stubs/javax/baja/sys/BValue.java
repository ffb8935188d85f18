// Stand-in for the host framework's BValue: only the members the driver calls.
package javax.baja.sys;

/** A value that can sit in a property slot. */
public abstract class BValue extends BObject
{
  /** Simples are immutable and are their own copy. */
  public BValue newCopy() { return this; }
}
