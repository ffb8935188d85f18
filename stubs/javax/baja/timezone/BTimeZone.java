// Stand-in for the host framework's BTimeZone: only the members the driver calls.
package javax.baja.timezone;

import javax.baja.sys.BSimple;

public final class BTimeZone extends BSimple
{
  public static final BTimeZone UTC = new BTimeZone("UTC");

  private BTimeZone(String id) { this.id = id; }

  public String getId() { return id; }

  private final String id;
}
