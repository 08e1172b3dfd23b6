/*
 * Cell widget that paints a text value centered, in the selected or normal foreground color,
 * shifted by one pixel while the mouse is pressed. Its size follows the text width plus the widget
 * margin and is recomputed on every setText. Empty cells can skip focus painting.
 */
package com.selnorio.jswing.common;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class StringCellComponent extends CommonWidget {

    protected String value;
    private boolean focusOnEmptyWidget = false;

    public StringCellComponent() {
        this("");
    }

    public StringCellComponent(String value) {
        this.value = value;
        // The text also serves as the action command.
        this.actionCmd = value;
        calculateWidgetSize();
        // Mouse handling starts off for every new cell.
        setMouseEnaled(false);

    }

    @Override
    protected void calculateWidgetSize() {
        this.pSize.width = getWidgetWidth();
        this.pSize.height = getWidgetHeight();

    }

    public int getWidgetWidth() {
        return getFontMetrics(getFont()).stringWidth(value) + getWidgetMargin();
    }


    public void setFocusOnEmptyWidget(boolean enabled){
        this.focusOnEmptyWidget = enabled;
    }

    public boolean isFocusOnEmptyWidget(){
        return focusOnEmptyWidget;
    }

    public boolean isEmptyWidget(){
        return ((value == null)||(value.equals("")));
    }

    protected void paintForeground(Graphics2D g2d){
        Dimension size = getSize();

        FontMetrics fm = getFontMetrics(getFont());
        int ascent = fm.getHeight();
        // A null value paints as nothing instead of failing.
        String val = "";
        if(value != null){
            val = value;
        }


        int valLen = fm.stringWidth(val);
        int startx =  size.width / 2 - valLen / 2 ;

        // The baseline sits a third of the font's line height below the center: with height 30 and
        // line height 15, starty is 15 + 5 = 20.
        int starty =  size.height / 2 + ascent / 3;

        if (isSelected()) {
            g2d.setPaint(getSelectedForeground());
        }else{
            g2d.setPaint(getForeground());
        }

        if (mousePressed) {
            g2d.drawString(val, startx + 1, starty + 1);
        } else {
            g2d.drawString(val, startx, starty);
        }
    }

    /**
     * An empty enabled cell paints no focus unless focus on empty widgets is turned on.
     */
    public void paintFocus(Graphics2D g2d){
        // Disabled empty cells still fall through to the inherited focus painting.
        if(!isFocusOnEmptyWidget() && isEmptyWidget() && super.isEnabled()){
            return;
        }
        super.paintFocus(g2d);
    }

    /**
     * Resizes to the new text before repainting.
     */
    public void setText(String val) {
        this.value = val;
        calculateWidgetSize();
        repaint();
    }

    public String getText() {
        return value;
    }
}
