// Stand-in for the host framework's BStringFE: only the members the driver calls.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/** A text field editing a string. */
public class BStringFE extends BWbFieldEditor
{
  public BStringFE() {}

  public String getText() { return text; }

  /** Types the text as a user would: a changed text fires setModified. */
  public void userType(String text)
  {
    if (!isEnabled()) throw new IllegalStateException("The editor is disabled");
    if (text.equals(this.text)) return;
    this.text = text;
    setModified();
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    text = value.toString();
    super.doLoadValue(value, cx);
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    return BString.make(text);
  }

  private String text = "";
}
