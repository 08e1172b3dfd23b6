/*
 * A panel that works like a combo box: a text label shows the current item and an arrow icon
 * button sits beside it. A mouse release on the panel, the label or the button builds a new popup
 * menu from the items and shows it below the panel. The popup is moved back onto the screen if it
 * would run off. Picking a menu item sends its index, carried as the action command, first to the
 * selection handling and then to the action listeners. Items are matched by their toString text.
 */
package com.selnorio.jswing.common;

import com.selnorio.jswing.resources.JSwingIcons;
import com.selnorio.jswing.resources.JSwingMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DropDown extends JPanel implements PopupAcion {
  /**
   * This is created in a field initializer, but Swing can call setBackground from the superclass
   * constructor before that, hence the null checks below.
   */
  protected StringCellComponent textLabel = new StringCellComponent("");
  protected ImageCellComponent iconButton;
  protected ImageIcon defaultIcon;
  /**
  * Associated popup menu
  */
  protected JPopupMenu popup;
  protected Vector items = new Vector();
  protected int lastSelectedIndex = -1;
	protected Object lastSelectedItem = null;
	protected Vector actionListeners = new Vector();
	private Dimension popupSize = null;
	protected Vector selectionListeners = new Vector();
  public DropDown() {
    this(null);
  }

  /**
   * Order matters here: createContentPane needs defaultIcon. addPopupListener must come after the
   * content pane because the overridden addMouseListener also registers on iconButton.
   */
  public DropDown(Object[] items) {
    addItems(items);
    defaultIcon = createDefaultIcon();
		Container cp = createContentPane();
		this.addPopupListener();
    setLayout(new BorderLayout(0, 0));
    add(cp, BorderLayout.CENTER);
    setBorder(new EtchedBorder());
  }
	/**
	 * A null array adds nothing.
	 */
	private void addItems(Object[] items) {
		for(int i=0; items!= null && i < items.length; i++) {
			this.items.add(items[i]);
		}
	}
	public void setItems(Object[] items) {
		// New items are appended to the existing ones, not put in their place. The array passed in
		// must be non-empty, because its first element becomes the selection.
		addItems(items);		
		setSelectedItem(items[0]);
	}
  protected JPopupMenu createPopup(Object[] items) {
    JPopupMenu popup = new JPopupMenu();
    ItemActionListener ial = new ItemActionListener();
    for(int i=0; items!= null && i < items.length; i++) {
      JMenuItem mi = popup.add(items[i].toString());
      // The menu position becomes the action command, so the index can later be recovered with
      // parseInt.
      mi.setActionCommand(String.valueOf(i));			
      mi.addActionListener(ial);
    }
    Dimension size = this.getSize();
    Dimension ps = popup.getPreferredSize();
    // The popup takes the panel's width and its own preferred height; a 120-wide panel with an 80
    // by 60 menu gives a 120 by 60 popup.
    Dimension bds = new Dimension(size.width, ps.height);
    popup.setPopupSize(bds);
		if(popupSize == null) {
			popupSize = new Dimension(bds.width, size.height);
		}
    return popup;
  }
	protected ImageIcon createDefaultIcon() {
		return JSwingIcons.IMAGE_LIST.ARROW_DOWN_16;
	}
	protected Container createContentPane() {
		iconButton = new ImageCellComponent(defaultIcon);
    iconButton.setFocusEnabled(true);
		JPanel cp = new JPanel(new BorderLayout());
    cp.add(textLabel, BorderLayout.CENTER);
    cp.add(iconButton, BorderLayout.EAST);
		return cp;
	}
	public void setBackground(Color c) {
		if(textLabel!=null)
			textLabel.setBackground(c);
		super.setBackground(c);
	}
	public void setForeground(Color c) {
		if(textLabel!=null)
			textLabel.setForeground(c);
		super.setForeground(c);
	}
	/**
	 * Each listener is also added to the label and the icon button, which cover the panel and
	 * would otherwise take its mouse events.
	 */
	public void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		textLabel.addMouseListener(l);
	 	iconButton.addMouseListener(l);			
	}
  public int getItemIndex(Object item) {
    // The first item whose toString equals the target's wins; with items "Jan" and "Feb", looking
    // up "Feb" gives 1. The item must not be null.
    String text = item.toString();
    for(int i=0; i < items.size(); i++) {
      Object obj = items.get(i);
      if(obj.toString().equals(text)) {
        return i;
      }
    }
    return -1;
  }

	/**
	 * An item that is not in the list raises a RuntimeException with a localized message, and the
	 * current selection is kept.
	 */
	public void setSelectedItem(Object item) {
    int index = getItemIndex(item);
		if(index >= 0) {			
  		textLabel.setText(item.toString());			
  		lastSelectedIndex = index;
		}else {
			throw new RuntimeException(JSwingMessages.MESSAGE_RESOURCE.getText("ITEM_NOT_ON_LIST"));
        
    }
	}

	public Object getSelectedItem() {
		// This returns the label's String, which is the item's toString, not the stored object.
		return textLabel.getText();
	}

	public Object getSelectedItem(int index) {
		// This returns the item at the given index, whatever is currently selected.
		return items.get(index);
	}
  public int getSelectedIndex() {
    return lastSelectedIndex;
  }
  public void setSelectedIndex(int index) {
    setSelectedItem(getSelectedItem(index));
  }

  public void popup(MouseEvent e) {
    Component source = (Component)e.getSource();
    // Only events from the panel, its label or its icon button open the menu; y equal to the panel
    // height puts it directly below.
    if (source == textLabel || source == iconButton || source == this) {
      int x = 0;
      int y = getHeight();
			popup = createPopup(items.toArray());
      popup.show(this, x, y);
			boolean moved = false;
			Point p = popup.getLocationOnScreen();
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			int pw = popup.getWidth();
			int ph = popup.getHeight();
			// An overflow moves the popup back by its full size. On a 1920-wide screen, x 1850
			// with width 120 reaches 1970, so x becomes 1730.
			if(p.x + pw > d.width) {
				p.x -= pw;
				moved = true;
			}
			if(p.y + ph > d.height){
				p.y -= ph;
				moved = true;
			}

			if(moved) {
				popup.setLocation(p);
			}
      focusSelectedItem(popup);
    }
  }
  /**
  * Selects the current item in the popup menu
  */
  private void focusSelectedItem(JPopupMenu popup) {
    try {
      // With no selection yet the index is -1, so getComponent throws; the catch only logs through
      // Debug.
      JMenuItem item = (JMenuItem) popup.getComponent(getSelectedIndex());
      if (item != null) popup.setSelected(item);
    }catch(Throwable e) {
      Debug.debug("DropDown.focusSelectedItem(): Couldn't set month combo popup item selected.");
      Debug.debug(e.getMessage());
    }
  }
	protected class PopupMouseListener extends MouseAdapter {
		public void mouseReleased(MouseEvent e) {
			// Popup-trigger releases do not open the item list.
			if(e.isPopupTrigger()) return;
			popup(e);
		}
	}

	private void addPopupListener() {
		MouseListener l = new PopupMouseListener();
		addMouseListener(l);		
	}
	protected class ItemActionListener implements ActionListener {
		/**
		 * Action listeners run after the index and label are updated, so getSelectedIndex already
		 * returns the new choice.
		 */
		public void actionPerformed(ActionEvent e) {
      // First notify selection listeners			
      notifySelectionChangeListeners(e);
      // Later notify others
      notifyActionListeners(e);
		}
	}
	/**
	 * A listener that is already registered is refused and false is returned.
	 */
	public boolean addActionListner(ActionListener l) {
		if(!actionListeners.contains(l)) {
			return actionListeners.add(l);
		}else return false;
	}

	public boolean removeActionListner(ActionListener l) {
		return actionListeners.remove(l);
	}

  public boolean addSelectionListener(ListSelectionListener l) {
    if(!selectionListeners.contains(l)) {
      return selectionListeners.add(l);                
    }else return false;
  }

  public boolean removeSelectionListener(ListSelectionListener l) {
    return selectionListeners.remove(l);
  }
  
	protected void notifyActionListeners(ActionEvent e) {
		for(int i=0; i< actionListeners.size(); i++) {
			((ActionListener)actionListeners.get(i)).actionPerformed(e);
		}
	}
  
  protected void notifySelectionChangeListeners(ActionEvent e) {
  	// Picking the item that is already selected sends no event and leaves the label unchanged.
  	int index = Integer.parseInt(e.getActionCommand());
    if(lastSelectedIndex == index) {
      return;
    }
    // The event's first index is the old selection and its last is the new one. Moving from 2 to 0
    // gives (2, 0); the first pick after construction starts from -1.
    ListSelectionEvent evt = new ListSelectionEvent(this, lastSelectedIndex, index, false);
    // State and label are updated before the selection listeners are called, so they see the new
    // selection.
    lastSelectedIndex = index;
  	lastSelectedItem = items.get(lastSelectedIndex);
    textLabel.setText(lastSelectedItem.toString());
    for(int i=0; i< selectionListeners.size(); i++) {
      ((ListSelectionListener)selectionListeners.get(i)).valueChanged(evt);
    }
	}
}
