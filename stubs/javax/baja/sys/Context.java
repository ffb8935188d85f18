// Stand-in for the host framework's Context: only the members the driver calls.
package javax.baja.sys;

/** The context of a call; the driver always passes null. */
public interface Context
{
}
