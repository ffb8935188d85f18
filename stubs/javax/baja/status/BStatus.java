// Stand-in for the host framework's BStatus: only the members the driver calls.
package javax.baja.status;

import javax.baja.sys.BSimple;

/** The health of a device: fault (configuration) and down (no answer). */
public final class BStatus extends BSimple
{
  public static final BStatus ok = new BStatus(false, false);

  public static BStatus make(boolean fault, boolean down) { return new BStatus(fault, down); }

  private BStatus(boolean fault, boolean down) { this.fault = fault; this.down = down; }

  public boolean isFault() { return fault; }
  public boolean isDown() { return down; }
  public boolean isValid() { return !fault && !down; }

  public String toString() { return isValid() ? "ok" : (fault ? "fault" : "") + (fault && down ? "," : "") + (down ? "down" : ""); }

  private final boolean fault;
  private final boolean down;
}
