// Stand-in for the host framework's SlotPath: only the members the driver calls.
package javax.baja.naming;

import com.tridium.util.EscUtil;

/**
 * A path of slot names (each slot-escaped), such as "/Drivers/MilestoneNetwork/Dvr".
 */
public class SlotPath
{
  public SlotPath(String path)
  {
    this.path = path;
  }

  /** Escapes a name for use as a slot name (EscUtil.slot). */
  public static String escape(String name)
  {
    return EscUtil.slot.escape(name);
  }

  /** The path with its slot names unescaped. */
  public String toDisplayString()
  {
    return EscUtil.slot.unescape(path);
  }

  public String toString()
  {
    return path;
  }

  private final String path;
}
