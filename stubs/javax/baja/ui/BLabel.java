// Stand-in for the host framework's BLabel: only the members the driver calls.
package javax.baja.ui;

import javax.baja.sys.BComponent;

/** A widget showing a text. */
public class BLabel extends BComponent
{
  public BLabel(String text) { this.text = text; }

  public String getText() { return text; }

  public String toString() { return "BLabel " + text; }

  private final String text;
}
