// Stand-in for the host framework's BCheckBox: only the members the driver calls.
package javax.baja.ui;

import javax.baja.sys.BComponent;

/** A widget with a text, a selected state and an enabled state. */
public class BCheckBox extends BComponent
{
  public BCheckBox(String text) { this.text = text; }

  public String getText() { return text; }

  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public String toString() { return "BCheckBox " + text + (selected ? " [x]" : " [ ]") + (enabled ? "" : " disabled"); }

  private final String text;
  private boolean selected;
  private boolean enabled = true;
}
