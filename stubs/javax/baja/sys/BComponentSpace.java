// Stand-in for the host framework's component space: only the members the driver calls.
package javax.baja.sys;

/** The space a component lives in; the station's own space is always up to date. */
public class BComponentSpace
{
  public static final BComponentSpace LOCAL = new BComponentSpace();

  /** Brings proxied components up to date; nothing to do for the local space. */
  public void sync() throws Exception {}
}
