/*
 * Makes field editors through BWbFieldEditor.makeFor and checks which child editors or checkboxes
 * are enabled, using the enabled helpers to print each state as a bracketed list. For event point
 * ids, the id, name and status editors follow the event type, whether it comes from a loaded value
 * or from a user's choice, and saving writes into the loaded object. For cameras, the PTZ
 * checkboxes follow the camera's autoSetPtzSupport.
 */
package com.tridium.milestone.ui;

import static org.junit.Assert.*;

import com.tridium.milestone.BMilestoneCamera;
import com.tridium.milestone.BMilestoneDvr;
import com.tridium.milestone.BMilestoneNetwork;
import com.tridium.milestone.event.BMilestoneEventPointId;
import com.tridium.milestone.event.BMilestoneEventTypeEnum;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.tridium.workbench.fieldeditors.BStringFE;

import javax.baja.ui.BCheckBox;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

/** Job 15: the field editors of event point ids and of a camera's PTZ support. */
public class FieldEditorJobsTest
{
  @Test public void pointIdEditorEnablesFieldsForExternalEventsAndSavesThem() throws Exception
  {
    BMilestoneEventPointId motion = new BMilestoneEventPointId();
    BMilestoneEventPointIdFE fe = (BMilestoneEventPointIdFE)BWbFieldEditor.makeFor(motion);
    // A new point id keeps its default type, which leaves all three text editors disabled.
    assertEquals("[false, false, false]", enabled(fe));

    BMilestoneEventPointId external = new BMilestoneEventPointId();
    external.setMilestoneEventType(BMilestoneEventTypeEnum.external);
    fe.loadValue(external);
    // Loading a point id of type external enables all three.
    assertEquals("[true, true, true]", enabled(fe));

    // A user's type change goes through the link; back to motion disables again.
    fe.loadValue(motion);
    BFrozenEnumFE type = (BFrozenEnumFE)fe.milestoneEventTypeFE;
    type.userSelect(BMilestoneEventTypeEnum.external);
    assertEquals("[true, true, true]", enabled(fe));
    // A user's choice marks the editor modified, not only its enabled state.
    assertTrue(fe.isModified());
    type.userSelect(BMilestoneEventTypeEnum.motionDetected);
    assertEquals("[false, false, false]", enabled(fe));
    type.userSelect(BMilestoneEventTypeEnum.external);

    ((BStringFE)fe.milestoneEventIdFE).userType("7");
    ((BStringFE)fe.milestoneEventNameFE).userType("Door");
    ((BStringFE)fe.milestoneEventStatusFE).userType("Open");
    // saveValue returns the very object last loaded, changed in place: the external type and the
    // typed texts land in it.
    assertSame(motion, fe.saveValue());
    assertEquals(BMilestoneEventTypeEnum.external, motion.getMilestoneEventType());
    assertEquals("7 Door Open", motion.getMilestoneEventId() + " " + motion.getMilestoneEventName() + " " + motion.getMilestoneEventStatus());
  }

  @Test public void cameraInfoEditorLocksThePtzCheckboxes()
  {
    BMilestoneNetwork network = new BMilestoneNetwork();
    BMilestoneDvr dvr = new BMilestoneDvr();
    // The editor is made for the camera's ping parameters, so the camera is first placed under a
    // DVR that sits in a network.
    network.add("Dvr", dvr);
    BMilestoneCamera camera = new BMilestoneCamera();
    dvr.getCameras().add("Front", camera);

    camera.setAutoSetPtzSupport(true);
    BMilestoneCameraInfoFE fe = (BMilestoneCameraInfoFE)BWbFieldEditor.makeFor(camera.getPingParameters());
    // With autoSetPtzSupport on, all seven checkboxes are locked, the overall one included.
    assertEquals("[false, false, false, false, false, false, false]", enabled(fe));

    camera.setAutoSetPtzSupport(false);
    // Reloading after turning it off enables the overall, pan/tilt, zoom and move-to-preset boxes,
    // while focus, iris and store preset stay disabled.
    fe.loadValue(camera.getPingParameters());
    // all, pan/tilt, zoom, focus, iris, move to preset, store preset
    assertEquals("[true, true, true, false, false, true, false]", enabled(fe));
  }

  static String enabled(BMilestoneEventPointIdFE fe)
  {
    return "[" + fe.milestoneEventIdFE.isEnabled() + ", " + fe.milestoneEventNameFE.isEnabled() + ", " + fe.milestoneEventStatusFE.isEnabled() + "]";
  }

  static String enabled(BMilestoneCameraInfoFE fe)
  {
    BCheckBox[] boxes = { fe.allEnabledCheckBox, fe.supportsPanTilt, fe.supportsZoom, fe.supportsFocus, fe.supportsIris, fe.supportsMoveToPreset, fe.supportsStorePreset };
    StringBuilder s = new StringBuilder();
    // The separator is added only once the builder holds text, so the list has no leading comma.
    for (BCheckBox b : boxes) s.append(s.length() == 0 ? "" : ", ").append(b.isEnabled());
    return "[" + s + "]";
  }
}
