package com.selnorio.jswing.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Marks the widget as focused while the mouse is over it and repaints it on enter and exit.
 * Painting code that reads isFocusGained therefore reflects hover, not keyboard focus.
 */
public class WidgetFocusListener extends MouseAdapter{

    private boolean focusGained = false;
    protected CommonWidget widget = null;
    public WidgetFocusListener(CommonWidget widget) {
        this.widget  = widget;
    }

    public void mouseEntered(MouseEvent e) {
        focusGained = true;
        widget.repaint();
    }

    public void mouseExited(MouseEvent e) {
        focusGained = false;
        widget.repaint();
    }

    public boolean isFocusGained(){
        return this.focusGained;
    }
}
