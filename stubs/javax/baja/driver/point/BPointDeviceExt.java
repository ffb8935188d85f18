// Stand-in for the host framework's BPointDeviceExt: only the members the driver calls.
package javax.baja.driver.point;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/** The device's extension that holds its points, directly or in folders. */
public class BPointDeviceExt extends BComponent
{
  /** Every point below this extension, folders searched, in slot order. */
  public BControlPoint[] getPoints()
  {
    List<BControlPoint> points = new ArrayList<BControlPoint>();
    addPoints(this, points);
    return points.toArray(new BControlPoint[points.size()]);
  }

  private static void addPoints(BComponent c, List<BControlPoint> points)
  {
    for (Property p : c.getProperties())
    {
      BValue v = c.get(p);
      if (v instanceof BControlPoint) points.add((BControlPoint)v);
      else if (v instanceof BFolder) addPoints((BFolder)v, points);
    }
  }

  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
}
