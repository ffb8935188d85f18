// Stand-in for the host framework's BProxyComponentSpace: only the members the driver calls.
package javax.baja.sync;

import javax.baja.sys.BComponentSpace;

/** A space mirroring a remote station; the stand-in never makes one. */
public class BProxyComponentSpace extends BComponentSpace
{
}
