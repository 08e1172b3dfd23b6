/*
 * Action that empties a bound text component and takes its labels from the clearAction_ resource
 * keys.
 */
package com.selnorio.jswing.common;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

/**
 * The clear text action.
 */
public class ClearAction extends CommonAction {
  protected JTextComponent ui = null;	
  public ClearAction(JTextComponent ui) {
    super("clearAction_NAME");			
	  this.ui = ui;
    putValue(Action.SHORT_DESCRIPTION, resource.getText("clearAction_TOOLTIP"));
    putValue(Action.LONG_DESCRIPTION, resource.getText("clearAction_CONTEXT_HELP"));		
  }
	
  public void actionPerformed(ActionEvent e) {    
    // Text is selected even when the component is not editable, so a read-only field ends up
    // highlighted but unchanged.
    ui.selectAll();
    if(ui.isEditable()) {
      ui.replaceSelection("");
    }      
  }
	
}
