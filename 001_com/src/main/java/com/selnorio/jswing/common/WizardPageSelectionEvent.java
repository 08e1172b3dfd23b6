package com.selnorio.jswing.common;

import java.awt.Component;
import java.util.EventObject;

/**
 * Event describing a wizard page change: the page shown, its index, and whether the move was
 * PREVIOUS (1) or NEXT (2). The type is stored as given without checking, and setters let a
 * listener change any field after construction.
 */
public class WizardPageSelectionEvent extends EventObject{

    public static final int PREVIOUS = 1;
    public static final int NEXT = 2;


    private int changeType;
    private int pageIndex;
    private Component page;

    public WizardPageSelectionEvent(Object source, Component page, int pageIndex, int type ){
        super(source);
        this.page = page;
        this.pageIndex = pageIndex;
        this.changeType = type;
    }

    public void setChangeType(int type){
        this.changeType = type;
    }
    public int getChangeType(){
        return this.changeType;
    }

    public void setPage(Component page){
        this.page = page;
    }
    public Component getPage(){
        return this.page;
    }

    public void setPageIndex(int index){
        this.pageIndex = index;
    }

    public int getPageIndex(){
        return this.pageIndex;
    }

}
