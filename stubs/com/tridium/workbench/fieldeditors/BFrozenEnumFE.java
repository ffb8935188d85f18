// Stand-in for the host framework's BFrozenEnumFE: only the members the driver calls.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/** A choice among the values of a frozen enum. */
public class BFrozenEnumFE extends BWbFieldEditor
{
  public BFrozenEnumFE() {}

  public BFrozenEnum getSelected() { return selected; }

  /**
   * Selects a value as a user would: another value of the loaded enum's class fires
   * pluginModified and setModified.
   */
  public void userSelect(BFrozenEnum value)
  {
    if (!isEnabled()) throw new IllegalStateException("The editor is disabled");
    if (selected != null && value.getClass() != selected.getClass())
      throw new IllegalArgumentException(value + " is not a " + selected.getType());
    if (value == selected) return;
    selected = value;
    pluginModified();
    setModified();
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    selected = (BFrozenEnum)value;
    super.doLoadValue(value, cx);
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    return selected;
  }

  private BFrozenEnum selected;
}
