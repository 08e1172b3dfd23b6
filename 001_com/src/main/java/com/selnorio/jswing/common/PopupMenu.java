/*
 * Popup menu with an empty label by default. show only delegates to JPopupMenu.
 */
package com.selnorio.jswing.common;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class PopupMenu extends JPopupMenu{

    public PopupMenu(){
        this("");
    }
    public PopupMenu(String label){
        super(label);
    }

    public void show(Component invoker, int x, int y){
        super.show(invoker, x,y);
    }
}
