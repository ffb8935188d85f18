// Stand-in for the host framework's NotRunningException: only the members the driver calls.
package javax.baja.sys;

/** Thrown when a stopped component is asked to do what only a running one can. */
public class NotRunningException extends BajaRuntimeException
{
  public NotRunningException(String msg) { super(msg); }
}
