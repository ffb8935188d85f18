// Stand-in for the host framework's BDdfVideoCameraInfoFE: only the members the driver calls.
package com.tridium.ddfVideo.ui;

import com.tridium.ddfVideo.identify.BDdfVideoCameraInfo;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/** Edits what a camera supports as one checkbox per flag, plus one that stands for all of them. */
public class BDdfVideoCameraInfoFE extends BWbFieldEditor
{
  public BDdfVideoCameraInfoFE()
  {
    BGridPane gp = new BGridPane(1);
    gp.add("allEnabled", allEnabledCheckBox);
    gp.add("supportsPanTilt", supportsPanTilt);
    gp.add("supportsZoom", supportsZoom);
    gp.add("supportsFocus", supportsFocus);
    gp.add("supportsIris", supportsIris);
    gp.add("supportsMoveToPreset", supportsMoveToPreset);
    gp.add("supportsStorePreset", supportsStorePreset);
    setContent(gp);
  }

  /** Shows the flags, enables every checkbox, then lets the subclass lock some. */
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BDdfVideoCameraInfo info = (BDdfVideoCameraInfo)value;
    supportsPanTilt.setSelected(info.getSupportsPanTilt());
    supportsZoom.setSelected(info.getSupportsZoom());
    supportsFocus.setSelected(info.getSupportsFocus());
    supportsIris.setSelected(info.getSupportsIris());
    supportsMoveToPreset.setSelected(info.getSupportsMoveToPreset());
    supportsStorePreset.setSelected(info.getSupportsStorePreset());
    allEnabledCheckBox.setSelected(info.getSupportsPanTilt() && info.getSupportsZoom() && info.getSupportsFocus()
      && info.getSupportsIris() && info.getSupportsMoveToPreset() && info.getSupportsStorePreset());
    setCheckBoxesEnabled(true);
    updateEnabledFlagOnCheckboxes();
    super.doLoadValue(value, cx);
  }

  /** Enables every checkbox; subclasses lock the ones their camera decides. */
  protected void updateEnabledFlagOnCheckboxes()
  {
    setCheckBoxesEnabled(true);
  }

  private void setCheckBoxesEnabled(boolean enabled)
  {
    allEnabledCheckBox.setEnabled(enabled);
    supportsPanTilt.setEnabled(enabled);
    supportsZoom.setEnabled(enabled);
    supportsFocus.setEnabled(enabled);
    supportsIris.setEnabled(enabled);
    supportsMoveToPreset.setEnabled(enabled);
    supportsStorePreset.setEnabled(enabled);
  }

  /** Writes every flag checkbox back into the value. */
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    BDdfVideoCameraInfo info = (BDdfVideoCameraInfo)value;
    info.setSupportsPanTilt(supportsPanTilt.isSelected());
    info.setSupportsZoom(supportsZoom.isSelected());
    info.setSupportsFocus(supportsFocus.isSelected());
    info.setSupportsIris(supportsIris.isSelected());
    info.setSupportsMoveToPreset(supportsMoveToPreset.isSelected());
    info.setSupportsStorePreset(supportsStorePreset.isSelected());
    return value;
  }

  public final BCheckBox allEnabledCheckBox = new BCheckBox("All");
  public final BCheckBox supportsPanTilt = new BCheckBox("Pan/Tilt");
  public final BCheckBox supportsZoom = new BCheckBox("Zoom");
  public final BCheckBox supportsFocus = new BCheckBox("Focus");
  public final BCheckBox supportsIris = new BCheckBox("Iris");
  public final BCheckBox supportsMoveToPreset = new BCheckBox("Move To Preset");
  public final BCheckBox supportsStorePreset = new BCheckBox("Store Preset");
}
