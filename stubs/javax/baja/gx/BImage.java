// Stand-in for the host framework's BImage: only the members the driver calls.
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;

/** An image made from an icon; nothing is loaded. */
public final class BImage extends BSimple
{
  public static BImage make(BIcon icon) { return new BImage(icon); }

  private BImage(BIcon icon) { this.icon = icon; }

  public String toString() { return icon.toString(); }

  private final BIcon icon;
}
