/*
 * Text field with a right-click menu offering cut, copy, paste, clear and select all, each
 * switchable by a flag. initialize registers a PopupAdapter, which calls popup on a right-button
 * popup trigger. It also registers the field as its own focus listener, so gaining focus selects
 * all text and losing focus clears the selection.
 */
package com.selnorio.jswing.common;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class JSwingTextField extends JTextField implements PopupAcion,FocusListener{
/**
 * The menu itself and every entry start enabled.
 */
boolean clear =true;
boolean copy = true;
boolean cut = true;
boolean paste = true;
boolean popup = true;
boolean selectAll = true;

public JSwingTextField(){
    this("",0);
}

public JSwingTextField(String text){
    this(text,0);
}

public JSwingTextField(int columns){
    this("",columns);
}

public JSwingTextField(String text, int columns){
    super(text, columns);
    initialize();
}

public JSwingTextField(Document doc, String text, int columns){
    super(doc, text,columns);
    initialize();
}

/**
 * Both constructors that call super run this, so every instance gets the popup and focus
 * behaviour.
 */
protected void initialize(){
    this.addMouseListener(new PopupAdapter(this));
    addFocusListener(this);
}

public void focusGained(FocusEvent e) {
    selectAll();
}

public void focusLost(FocusEvent e) {
    select(0,0);
}

public void setClear(boolean clear){
    this.clear = clear;
}
public void setCut(boolean cut){
    this.cut = cut;
}
public void setCopy(boolean copy){
    this.copy = copy;
}
public void setPaste(boolean paste){
    this.paste = paste;
}
public void setSelectAll(boolean selectAll){
    this.selectAll = selectAll;
}
public void setPopup(boolean popup){
    this.popup = popup;
}

public boolean isCutEnabled(){
    return this.cut;
}
public boolean isCopyEnabled(){
    return this.copy;
}
public boolean isClearEnabled(){
    return this.clear;
}
public boolean isPasteEnabled(){
    return this.paste;
}
public boolean isSelectAllEnabled(){
    return this.selectAll;
}

/**
 * A new menu is built on each call, so flag changes take effect at the next right click. Inside
 * the block, the local menu named popup hides the field.
 */
public void popup(MouseEvent e) {
    if (popup) {
        PopupMenu popup = new PopupMenu();
        if (cut) {
            CutAction action = new CutAction(this);
            popup.add(action);
            // Cut and copy are still listed but disabled when nothing is selected.
            if (this.getSelectedText() == null) {
                action.setEnabled(false);
            }
        }
        if (copy) {
            CopyAction action = new CopyAction(this);
            popup.add(action);
            if (this.getSelectedText() == null) {
                action.setEnabled(false);
            }
        }

        if(paste){
            PasteAction action = new PasteAction(this);
            // The selection at menu-opening time is recorded so PasteAction can reselect that
            // range before pasting.
            action.setSelectionStart(this.getSelectionStart());
            action.setSelectionEnd(this.getSelectionEnd());
            popup.add(action);
        }
        if (clear) {
            ClearAction action = new ClearAction(this);
            popup.addSeparator();
            popup.add(action);
        }
        // A single separator comes before the clear/select-all group: clear adds it, otherwise
        // select all does.
        if (selectAll) {
            if (!clear) {
                popup.addSeparator();
            }
            popup.add(new SelectAllAction(this));
        }
        Point pnt = e.getPoint();
        popup.show(this, pnt.x, pnt.y);
    }
}

}
