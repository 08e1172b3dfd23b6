/*
 * Menu action that pastes clipboard content into a text component over a remembered selection
 * range. The range is set before the action runs, as JSwingTextField does when it opens its menu.
 * Name, tooltip and help text come from resource keys.
 */
package com.selnorio.jswing.common;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

public class PasteAction extends CommonAction {

    protected JTextComponent textComponent = null;
    /**
     * Both bounds stay 0 until set, so an action that was never given a range pastes at position
     * 0.
     */
    protected int selectionStart;
    protected int selectionEnd;

    public PasteAction(JTextComponent comp) {
        super("pasteAction_NAME");
        this.textComponent = comp;
        this.putValue(Action.SHORT_DESCRIPTION, resource.getText("pasteAction_TOOLTIP"));
        this.putValue(Action.LONG_DESCRIPTION, resource.getText("pasteAction_CONTEXT_HELP"));
    }

    public void setSelectionStart(int sel) {
        this.selectionStart = sel;
    }

    public int getSelectionStart() {
        return this.selectionStart;
    }

    public int getSelectionEnd() {
        return this.selectionEnd;
    }

    public void setSelectionEnd(int sel) {
        this.selectionEnd = sel;
    }

    // Restores the selection captured when the popup opened, then pastes over it.
    public void actionPerformed(ActionEvent comandEvent) {
        textComponent.select(getSelectionStart(), getSelectionEnd());
        textComponent.paste();
    }
}
