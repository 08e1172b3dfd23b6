/*
 * Base for small clickable, self-painting panels. The widget listens to its own mouse events and
 * tracks a pressed flag. While that flag is set and the focus listener reports focus, the widget
 * reports a pressed background colour. A plain left click sends an ActionEvent with the action
 * command to the registered listeners. paintComponent draws four layers in order, so each layer
 * covers the previous one: background, focus fill, subclass foreground, then cell border.
 * Subclasses report their width and recompute their size when the font changes.
 */
package com.selnorio.jswing.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class CommonWidget extends JPanel implements MouseListener {
  public static final int WIDGET_MARGIN = 5;
  protected Vector actionListeners = new Vector();
  protected String actionCmd;
  protected Color pressedBgColor;
  protected Color defaultBgColor;
  protected Color defaultFgColor;
  protected Color selectionBg;
  protected Color selectionFg;
  protected Color gridColor = JSwingConstants.GRID_COLOR;
  protected Color focusBorderBg;
  protected Color focusBg;
  protected boolean selected = false;
  protected boolean focusEnabled = false;	
  protected boolean paintCellBorder = false;
  private WidgetFocusListener focusListener;
  /**
   * getPreferredSize returns this object itself, so it stays 0 by 0 unless a subclass sets it.
   */
  protected Dimension pSize = new Dimension(0, 0);
  protected boolean mousePressed = false;
  private boolean mouseEnabled = true;

  public CommonWidget() {
    addMouseListener(this);
    // getBackground is overridden, but mousePressed is still false here, so this captures the
    // plain background.
    defaultBgColor = getBackground();
    defaultFgColor = getForeground();
    selectionBg = JSwingConstants.SELECTION_BACKGROUND.darker();
    selectionFg = JSwingConstants.SELECTION_FOREGROUND;
    focusBg = JSwingConstants.BUTTON_FOCUS_BG;
    pressedBgColor = JSwingConstants.BUTTON_PRESS_BG;
    focusBorderBg = JSwingConstants.BUTTON_FOCUS_BORDER;
    // Focus state lives in this second mouse listener; isFocusGained and the pressed colour both
    // ask it.
    focusListener = new WidgetFocusListener(this);
    addMouseListener(focusListener);
  }

  protected abstract void calculateWidgetSize();
  public abstract int getWidgetWidth();

  public int getWidgetMargin(){
    return WIDGET_MARGIN;
  }
  public int getWidgetHeight(){
    // The height is the font's line height plus the margin; a line height of 15 gives 20.
    return getFontMetrics(getFont()).getHeight() + this.getWidgetMargin();
  }

  public void setWidgetFont(Font font) {
    super.setFont(font);
    // The font is set first so that the size calculation measures with the new metrics.
    calculateWidgetSize();
  }

  public Dimension getPreferredSize() {
    return pSize;
  }

  public void setFocusEnabled(boolean value) {
    focusEnabled = value;
  }

  public boolean isFocusEnabled() {
    return focusEnabled;
  }

  public boolean isFocusGained() {
    return focusListener.isFocusGained();
  }

  public void setPaintCellBorder(boolean value){
    paintCellBorder = value;
  }

  public boolean isPaintCellBorder() {
    return paintCellBorder;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

  public Color getSelectedBackground() {
    return selectionBg;
  }

  public void setSelectedBackground(Color c){
    selectionBg = c;
  }

  public void setSelectedForeground(Color c){
    selectionFg = c;
  }

  public Color getSelectedForeground(){
    return selectionFg;
  }

  public Color getFocusBorderColor() {
    return focusBorderBg;
  }

  public void setFocusBorderColor(Color c){
    focusBorderBg = c;
  }
  public Color getFocusBackground() {
    return focusBg;
  }
  public void setFocusBackground(Color c){
    focusBg = c;
  }
  public void paintComponent(Graphics gc) {
    super.paintComponent(gc);
    Graphics2D gc2d = (Graphics2D) gc;
    paintBackground(gc2d);
    paintFocus(gc2d);
    paintForeground(gc2d);
    paintCellBorder(gc2d);
  }


  protected void paintCellBorder(Graphics2D gc) {
    Dimension size = this.getSize();
    // The border is drawn when focus is enabled, focus is held and the widget is enabled;
    // otherwise it is drawn when the widget is selected and cell borders are on. On a 100 by 20
    // widget the rectangle spans x 2 to 97 and y 2 to 17, leaving a 2-pixel margin.
    if((isFocusEnabled() && isFocusGained()) && super.isEnabled()) {
      gc.setColor(this.getFocusBorderColor());
      gc.drawRect(2, 2, size.width-5, size.height-5);
    }else if(isSelected() && isPaintCellBorder()) {
      gc.setColor(this.getFocusBorderColor());
      gc.drawRect(2, 2, size.width-5, size.height-5);
    }		
  }

  protected void paintFocus(Graphics2D gc){
    if((isFocusEnabled() && isFocusGained()) && super.isEnabled()) {
      Dimension size = this.getSize();
      gc.setPaint(this.getFocusBackground());
      // The focus fill is inset by 1 pixel; on a 100 by 20 widget it covers 98 by 18 starting at
      // (1, 1).
      Rectangle r = new Rectangle(1, 1, size.width - 2, size.height - 2);
      gc.fill(r);
    }
  }

  protected void paintBackground(Graphics2D gc) {
    Dimension size = this.getSize();
    if(!isSelected()){
      // getBackground is used instead of a stored colour, so a pressed, focused widget paints the
      // pressed colour.
      gc.setPaint(this.getBackground());
      Rectangle r = new Rectangle(0, 0, size.width-1, size.height-1);
      gc.fill(r);
    }else {
      gc.setPaint(this.getSelectedBackground());
      Rectangle r = new Rectangle(0, 0, size.width-1, size.height-1);
      gc.fill(r);
    }

  }

  protected void paintForeground(Graphics2D gc) {}

  public Color getBackground() {
    // The pressed colour applies only while the mouse is down and the focus listener reports
    // focus.
    if(mousePressed) {
      if(focusListener.isFocusGained()) {
        return pressedBgColor;
      }else {
        return super.getBackground();
      }
    }else {
      return super.getBackground();
    }
  }

  /**
   * When this is false, presses and releases leave the pressed flag alone, but mouseClicked still
   * notifies listeners.
   */
  public void setMouseEnaled(boolean b) {
    mouseEnabled = b;
  }

  public boolean isMouseEnabled(){
    return mouseEnabled;
  }

  public void mousePressed(MouseEvent e) {
    if(!super.isEnabled()) return;
    if(isMouseEnabled()) {
      // The pressed flag is set only when the modifiers equal the left-button mask exactly, so a
      // Shift+left press does not set it. The widget repaints in either case.
      if(e.getModifiers() == e.BUTTON1_MASK){
        mousePressed = true;
      }
    }
    this.repaint();
  }

  public void mouseReleased(MouseEvent e) {
    if(!super.isEnabled()) return;
    // A release that is a popup trigger leaves the pressed state and the painting unchanged.
    if(e.isPopupTrigger()) return;
    if(!super.isEnabled()) return;
    if(isMouseEnabled()) {
      mousePressed = false;	
    }
    this.repaint();
  }

  public void mouseClicked(MouseEvent e) {
    if(!super.isEnabled()) return;
    // Only a click whose modifiers equal the left-button mask notifies listeners.
    if(e.getModifiers() != e.BUTTON1_MASK) return;				
    if(super.isEnabled()) notifyActionListeners();
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}


  public void setActionCommand(String cmd) {
    this.actionCmd = cmd;
  }

  public String getActionCommand() {
    return this.actionCmd;
  }
  /**
  * Adds an Action Listener to this selectable widget
  * @param al the listener to add
  */
  public boolean addActionListener(ActionListener al) {
    // A listener that is already registered is refused and false is returned.
    if(!actionListeners.contains(al)) {
      return actionListeners.add(al);
    }else return false;
  }
  /**
  * Removes an action listener from this selectable widget
  * @param al the listener to remove
  */
  public boolean removeActionListener(ActionListener al) {
    return actionListeners.remove(al);
  }

  protected void notifyActionListeners() {
    // The command is null if setActionCommand was never called.
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, this.getActionCommand());
    // Listeners run synchronously on the calling thread, in registration order.
    for(int i=0; i< actionListeners.size(); i++) {
      ((ActionListener)actionListeners.get(i)).actionPerformed(e);
    }
  }
}
