// Stand-in for the host framework's BGridPane: only the members the driver calls.
package javax.baja.ui.pane;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/** Holds the children it lays out as its dynamic slots. */
public class BGridPane extends BComponent
{
  /** Lays its children out in rows of this many, in the order they are added. */
  public BGridPane(int columnCount) { this.columnCount = columnCount; }

  public int getColumnCount() { return columnCount; }

  /** Adds a child; a null name gets the next free name "child1", "child2", ... */
  public Property add(String name, BValue child)
  {
    if (name == null)
    {
      do { name = "child" + (++autoNames); } while (get(name) != null || getProperty(name) != null);
    }
    return super.add(name, child);
  }

  private final int columnCount;
  private int autoNames;
}
