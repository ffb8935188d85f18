// Stand-in for the host framework's BSourceState: only the members the driver calls.
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The state of an alarm's source. */
public final class BSourceState extends BFrozenEnum
{
  /**
   * Only two states here; the real BSourceState also has fault and alert.
   */
  public static final BSourceState normal = new BSourceState(0);
  public static final BSourceState offnormal = new BSourceState(1);

  public static final Type TYPE = Sys.loadType(BSourceState.class);

  private BSourceState(int ordinal) { super(ordinal); }
}
