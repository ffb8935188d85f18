/*
 * Workbench field editor for a Milestone event point id, showing event type, id, name and status
 * as labelled sub-editors in a two-column grid. The grid and its links are built once, on the
 * first doLoadValue, and every load then pushes the point's values into the sub-editors. Links
 * forward each sub-editor's modified and actionPerformed events to this editor. A change of event
 * type fires milestoneEventTypeChanged, which enables or disables the three string editors.
 * doSaveValue writes all four values back into the same point it was given.
 */
package com.tridium.milestone.ui;

import com.tridium.milestone.event.BMilestoneEventPointId;
import com.tridium.milestone.event.BMilestoneEventTypeEnum;
import com.tridium.workbench.fieldeditors.BStringFE;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BMilestoneEventPointIdFE extends BWbFieldEditor
{

  ////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action milestoneEventTypeChanged = newAction(0, null);
  /**
   * Invoking the action runs doMilestoneEventTypeChanged through the framework's action dispatch.
   */
  public void milestoneEventTypeChanged() { invoke(milestoneEventTypeChanged, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneEventPointIdFE.class);
  
  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BMilestoneEventPointId pointId = (BMilestoneEventPointId)value;
    
    // The init guard keeps later loads from rebuilding the grid or adding links again under the
    // same names.
    if(!init)
    {
      // makeFor picks the event-type editor to suit the enum value; the other three are plain
      // string editors.
      milestoneEventTypeFE = BWbFieldEditor.makeFor(pointId.getMilestoneEventType());
      milestoneEventIdFE = new BStringFE();
      milestoneEventNameFE = new BStringFE();
      milestoneEventStatusFE = new BStringFE();
      
      // With two columns, each label sits beside its editor in the order added: type, id, name,
      // status.
      BGridPane gp = new BGridPane(2);
      
      gp.add(null, new BLabel(BMilestoneEventPointId.milestoneEventType.getDefaultDisplayName(cx)));
      gp.add(null, milestoneEventTypeFE);

      gp.add(null, new BLabel(BMilestoneEventPointId.milestoneEventId.getDefaultDisplayName(cx)));
      gp.add(null, milestoneEventIdFE);

      gp.add(null, new BLabel(BMilestoneEventPointId.milestoneEventName.getDefaultDisplayName(cx)));
      gp.add(null, milestoneEventNameFE);  

      gp.add(null, new BLabel(BMilestoneEventPointId.milestoneEventStatus.getDefaultDisplayName(cx)));
      gp.add(null, milestoneEventStatusFE);  

      // Only the type editor's pluginModified is linked to the change action, so edits to the
      // other fields never re-evaluate enabling.
      linkTo("link1", milestoneEventTypeFE, BWbFieldEditor.pluginModified, milestoneEventTypeChanged);
      linkTo("link2", milestoneEventTypeFE, BWbFieldEditor.setModified, setModified);
      linkTo("link3", milestoneEventTypeFE, BWbFieldEditor.actionPerformed, actionPerformed);

      linkTo("link4", milestoneEventIdFE, BWbFieldEditor.setModified, setModified);
      linkTo("link5", milestoneEventIdFE, BWbFieldEditor.actionPerformed, actionPerformed);

      linkTo("link6", milestoneEventNameFE, BWbFieldEditor.setModified, setModified);
      linkTo("link7", milestoneEventNameFE, BWbFieldEditor.actionPerformed, actionPerformed);
      
      linkTo("link8", milestoneEventStatusFE, BWbFieldEditor.setModified, setModified);
      linkTo("link9", milestoneEventStatusFE, BWbFieldEditor.actionPerformed, actionPerformed);
      
      this.setContent(gp);

      init = true;
    }

    milestoneEventTypeFE.loadValue(pointId.getMilestoneEventType());
    milestoneEventIdFE.loadValue(BString.make(pointId.getMilestoneEventId()));
    milestoneEventNameFE.loadValue(BString.make(pointId.getMilestoneEventName()));
    milestoneEventStatusFE.loadValue(BString.make(pointId.getMilestoneEventStatus()));
    
    // With motionDetected selected, id, name and status are read-only; any other type leaves them
    // editable.
    milestoneEventIdFE.setEnabled(pointId.getMilestoneEventType() != BMilestoneEventTypeEnum.motionDetected);
    milestoneEventNameFE.setEnabled(pointId.getMilestoneEventType() != BMilestoneEventTypeEnum.motionDetected);
    milestoneEventStatusFE.setEnabled(pointId.getMilestoneEventType() != BMilestoneEventTypeEnum.motionDetected);

    super.doLoadValue(value, cx);
  } 
  
  
  public void doMilestoneEventTypeChanged() throws Exception
  {
    // Reads the type from the editor's current state rather than the loaded point, so enabling
    // follows unsaved edits.
    BMilestoneEventTypeEnum milestoneEventType = (BMilestoneEventTypeEnum)milestoneEventTypeFE.saveValue();

    milestoneEventIdFE.setEnabled(milestoneEventType != BMilestoneEventTypeEnum.motionDetected);
    milestoneEventNameFE.setEnabled(milestoneEventType != BMilestoneEventTypeEnum.motionDetected);
    milestoneEventStatusFE.setEnabled(milestoneEventType != BMilestoneEventTypeEnum.motionDetected);
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
  {
    BMilestoneEventPointId pointId = (BMilestoneEventPointId)value;

    // Disabled fields are still saved, writing back whatever text they show.
    pointId.setMilestoneEventType((BMilestoneEventTypeEnum)milestoneEventTypeFE.saveValue());
    pointId.setMilestoneEventId(milestoneEventIdFE.saveValue().toString());
    pointId.setMilestoneEventName(milestoneEventNameFE.saveValue().toString());
    pointId.setMilestoneEventStatus(milestoneEventStatusFE.saveValue().toString());

    // Returns the same point it was passed, now changed, rather than a copy.
    return value;
  }
  
  protected boolean init = false;
  protected BWbFieldEditor milestoneEventTypeFE;
  protected BWbFieldEditor milestoneEventIdFE;
  protected BWbFieldEditor milestoneEventNameFE;
  protected BWbFieldEditor milestoneEventStatusFE;
  
}
