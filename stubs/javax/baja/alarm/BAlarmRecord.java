// Stand-in for the host framework's BAlarmRecord: only the members the driver calls.
package javax.baja.alarm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An alarm: here only the state its source went to. */
public class BAlarmRecord extends BStruct
{
  public static final Property sourceState = newProperty(0, BSourceState.normal);

  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }

  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);
}
