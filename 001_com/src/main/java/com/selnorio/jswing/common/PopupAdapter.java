package com.selnorio.jswing.common;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;

/**
 * PopupAdapter is a generic popup handler for all swing widgets that support popup.   
 * This is a default implementation of java.awt.event.MouseListener interface.
 */
public class PopupAdapter implements MouseListener, Serializable {

    /**
     * Receives popup(e) when a right-button popup trigger is seen.
     */
    protected PopupAcion popup;    
    /**
     * Creates a new instance of PopupAdapter.
     * @param  popup  is a class that implements PopupAcion Inerface.
     */
    public PopupAdapter(PopupAcion popup){
        this.popup = popup;    
    }

    /**
     * This is a default implementation of java.awt.event.MouseListener.mouseReleased method.
     * This method check the event's modifier key then invoke PopAcion.popup method if the right mouse button event is detected.
     */
    public void mouseReleased(MouseEvent e) {
        // Needs both the right button and the platform popup trigger. Some platforms report the
        // trigger on press and others on release, so both handlers test it.
        if( ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK
             && e.isPopupTrigger())){
            popup.popup(e);  //synchronous call following the default event dispatching algorithm.
        }
    }

    /**
     * This is a default implementation of java.awt.event.MouseListener.mousePressed method.
     * This method check the event's modifier key then invoke PopAcion.popup method if the right mouse button event is detected.
     */
    public void mousePressed(MouseEvent e) {
        // Same test as mouseReleased, so the menu opens on whichever event the platform marks as
        // the trigger.
        if( ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK
             && e.isPopupTrigger())) {
            popup.popup(e);  //synchronous call following the default event dispatching algorithm.
        }
    }

    /**
     * Enter, exit and click events are ignored.
     */
    public void mouseExited(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}

}
