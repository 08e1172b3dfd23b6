/*
 * One-row strip of seven gray, non-interactive cells showing the first letter of each given day
 * name. The constructor builds the cells from the names. getPreferredSize sizes the row to the
 * first cell's height, and setDays replaces the cell texts later.
 */
package com.selnorio.jswing.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JPanel;

public class MonthComponent extends JPanel {

    protected String[] days;
    /**
     * Fixed at seven. setupContentPane fills one slot per name, so at most seven names fit, and
     * setDays expects every slot filled.
     */
    private StringCellComponent[] cells  = new StringCellComponent[7];

    public MonthComponent(String[] days){
        this.days = days;
        setupContentPane(days);
    }

    protected void setupContentPane(String[] days){
        setLayout(new GridLayout(1,7));
        for(int i = 0; i < days.length; i++){
            // Each name needs at least one character, since only its first letter is shown.
            cells[i] =  createMonthCell(days[i].substring(0,1));
            add(cells[i]);
        }
    }

    public Dimension getPreferredSize(){
        // Keeps the current width and takes the height from the first cell.
        Dimension size  = super.getSize();
        size.height = cells[0].getWidgetHeight();
        return size;
    }
    protected StringCellComponent createMonthCell(String day) {
        return new StringCellComponent(day){
            private Color foreground = SystemColor.white;

            protected void paintCellBorder(Graphics2D g2d){

            }

            protected void paintBackground(Graphics2D g2d) {
                Dimension size = getSize();
                g2d.setPaint(SystemColor.gray);
                g2d.fill(new Rectangle(0,0, size.width, size.height));
            }
           public Color getForeground(){
                return this.foreground;
            }

            public boolean isMouseEnabled(){
                return false;
            }
        };
    }

    /**
     * Puts each given string into its cell as it is, without cutting it to the first letter, and
     * needs at least seven entries.
     */
    public void setDays(String[] days){
        this.days = days;
        for(int i = 0; i < cells.length; i++){
            cells[i].setText(days[i]);
            cells[i].repaint();
        }
    }

    public String[] getDays(){
        return this.days;
    }
}
