/*
 * Panel whose insets default to 5 pixels on every side and can be replaced. getInsets returns the
 * stored object, so layout managers keep that margin around the children.
 */
package com.selnorio.jswing.common;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class InsetsPane extends JPanel {
    protected Insets insets;
    
    public InsetsPane(LayoutManager mgr){        
        this(new Insets(5,5,5,5));
        // The layout is set after chaining, because this() must be the first statement.
        super.setLayout(mgr);
    }
    public InsetsPane(){
        this(new Insets(5,5,5,5));
    }
    public InsetsPane(Insets insets){
        this.insets = insets;
    }

    public Insets getInsets(){
        return this.insets;
    }

    public void setInsets(Insets insets){
        this.insets = insets;
    }
}
