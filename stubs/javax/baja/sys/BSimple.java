// Stand-in for the host framework's BSimple: only the members the driver calls.
package javax.baja.sys;

/** An immutable value. */
public abstract class BSimple extends BValue
{
}
