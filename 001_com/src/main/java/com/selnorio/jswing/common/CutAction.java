/*
 * Action that selects all text in a bound text component and cuts it to the clipboard, with labels
 * taken from the cutAction_ resource keys.
 */
package com.selnorio.jswing.common;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

/**
 * The cut to clipboard action.
 */
public class CutAction extends CommonAction {
  protected JTextComponent ui = null;	
  public CutAction(JTextComponent ui) {
    super("cutAction_NAME");			
	  this.ui = ui;
    putValue(Action.SHORT_DESCRIPTION, resource.getText("cutAction_TOOLTIP"));
    putValue(Action.LONG_DESCRIPTION, resource.getText("cutAction_CONTEXT_HELP"));		
  }
	
  public void actionPerformed(ActionEvent e) {    
    // Because everything is selected first, the cut takes the whole content, not just the user's
    // selection.
    ui.selectAll();
    ui.cut();      
  }
	
}
