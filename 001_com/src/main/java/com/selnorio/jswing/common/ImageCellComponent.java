/*
 * Draws one image icon centered in a cell widget and swaps to a grayscale copy when the widget is
 * disabled. setOrgIcon builds the gray copies from the given icon and sizes the widget from it.
 * paintComponent picks the icon for the current enabled state before the inherited painting runs.
 * paintForeground draws that icon centered, shifted by one pixel depending on whether the mouse is
 * pressed.
 */
package com.selnorio.jswing.common;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageCellComponent extends CommonWidget {

    protected Icon orgIcon;
    /**
     * Icon actually painted; every paintComponent call resets it to orgIcon or disabledIcon.
     */
    protected Icon defaultIcon;
    protected Icon selectedDisabledIcon;
    protected Icon disabledIcon;

    public ImageCellComponent() {
    }

    public ImageCellComponent(ImageIcon icon) {
        setOrgIcon(icon);
    }

    /**
     * Expects an ImageIcon, because the gray copies are built from its image. The size is
     * recomputed last so it reflects the new icon.
     */
    private void setOrgIcon(ImageIcon ic) {
        this.orgIcon = ic;
        defaultIcon = orgIcon;
        selectedDisabledIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) orgIcon).getImage()));
        disabledIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) orgIcon).getImage()));
        calculateWidgetSize();
    }

    protected void calculateWidgetSize() {
        this.pSize.width = getWidgetWidth();
        this.pSize.height = getWidgetHeight();

    }

    public void setIcon(ImageIcon icon) {
        setOrgIcon(icon);
    }
    
    public ImageIcon getIcon(){
        return (ImageIcon)orgIcon;
    }
    @Override
    public void paintComponent(Graphics g) {
       

        // The icon is chosen before delegating, so anything drawn later in this paint pass uses
        // the icon that matches the enabled state.
        if (!super.isEnabled()) {
            defaultIcon = disabledIcon;
        } else {
            defaultIcon = orgIcon;
        }
        super.paintComponent(g);

    }

    public int getWidgetWidth() {

        return defaultIcon.getIconWidth() + WIDGET_MARGIN;
    }

    public int getWidgetHeight() {
        if (orgIcon != null) {
            return orgIcon.getIconHeight() + WIDGET_MARGIN;
        }
        return 0;
    }

   protected void paintForeground(Graphics2D g2d) {
        Dimension size = getSize();
       
        // Centers the icon: in a 40x30 cell a 16x16 icon gives startx 12 and starty 7. When
        // pressed it is drawn at 13,8, otherwise at 11,7.
        int startx =  size.width / 2 - defaultIcon.getIconWidth() / 2 ;

        int starty =  size.height / 2 - defaultIcon.getIconHeight() / 2;


        if (mousePressed) {
            g2d.drawImage(((ImageIcon) defaultIcon).getImage(), startx + 1, starty + 1, defaultIcon.getIconWidth(), defaultIcon.getIconHeight(), this);
        } else {
            g2d.drawImage(((ImageIcon) defaultIcon).getImage(), startx - 1, starty, defaultIcon.getIconWidth(), defaultIcon.getIconHeight(), this);
        }
    }

    protected void paintCellBorder(Graphics2D g2d) {
        Dimension size = getSize();
        // Draws a frame in the focus border color when focus tracking is on, focus is gained and
        // the widget is enabled, or whenever the widget is selected.
        if (isFocusEnabled() && isFocusGained() && super.isEnabled()) {
            g2d.setColor(this.getFocusBorderColor());
            g2d.drawRect(0, 0, size.width - 1, size.height - 1);
        } else if (isSelected()) {
            g2d.setColor(this.getFocusBorderColor());
            g2d.drawRect(0, 0, size.width - 1, size.height - 1);
        }
    }
}
