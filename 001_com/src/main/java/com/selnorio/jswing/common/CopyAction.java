/*
 * Action that selects all text in a bound text component and copies it to the clipboard, with
 * labels taken from the copyAction_ resource keys.
 */
package com.selnorio.jswing.common;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

/**
 * The copy to clipboard action.
 */
public class CopyAction extends CommonAction {
  protected JTextComponent ui = null;	
  public CopyAction(JTextComponent ui) {
    super("copyAction_NAME");			
	  this.ui = ui;
    putValue(Action.SHORT_DESCRIPTION, resource.getText("copyAction_TOOLTIP"));
    putValue(Action.LONG_DESCRIPTION, resource.getText("copyAction_CONTEXT_HELP"));		
  }
	
  public void actionPerformed(ActionEvent e) {    
    // The whole text stays selected after the copy.
    ui.selectAll();
    ui.copy();      
  }
	
}
