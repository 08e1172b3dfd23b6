/*
 * Menu action that selects all text in the given text component when performed. Its name, tooltip
 * and context help come from resource keys.
 */
package com.selnorio.jswing.common;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

public class SelectAllAction extends CommonAction{

    protected JTextComponent ui = null;

    public SelectAllAction(JTextComponent ui){
        super("selectAllAction_NAME");
        this.ui = ui;
        this.putValue(Action.SHORT_DESCRIPTION,resource.getText("selectAllAction_TOOLTIP"));
        this.putValue(Action.LONG_DESCRIPTION,resource.getText("selectAllAction_CONTEXT_HELP"));
    }
    public void actionPerformed(ActionEvent comandEvent){
        ui.selectAll();
    }
}
