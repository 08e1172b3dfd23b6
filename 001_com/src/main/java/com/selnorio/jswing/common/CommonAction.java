package com.selnorio.jswing.common;

import com.selnorio.jswing.resources.JSwingIcons;
import com.selnorio.jswing.resources.JSwingMessages;
import com.selnorio.jswing.resources.MessageResourceLoader;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Base for actions whose name, mnemonic and shortcut are all looked up in the message resource
 * under one key.
 */
public abstract class CommonAction extends AbstractAction {
  /**
  * Key for a property that specifies a large icon on a button.
  */
  public static final String LARGE_ICON = "LARGE_ICON";
  /**
  * Key for a property that specifies the mnemonic letter on a button.
  */
  public static final String MNEMONIC = Action.MNEMONIC_KEY;
  /**
  * Key for a property that specifies a keyboard shortcut for an action.
  */
  public static final String ACCELERATOR_KEY = "AcceleratorKey";
  /**
   * Field initializers run after super(...) returns, so resource is set before each constructor
   * calls applyResourceKeys.
   */
  protected MessageResourceLoader resource = JSwingMessages.MESSAGE_RESOURCE;
  protected JSwingIcons images = JSwingIcons.IMAGE_LIST;
  protected Component parent;
  public CommonAction(String resourceKey) {
    super(JSwingMessages.MESSAGE_RESOURCE.getText(resourceKey));
    applyResourceKeys(resourceKey);
  }

  public CommonAction(Component parent, String resourceKey) {
    super(JSwingMessages.MESSAGE_RESOURCE.getText(resourceKey));
    applyResourceKeys(resourceKey);
    this.parent = parent;
  }

  /**
   * Only the small icon goes to the superclass; a large icon is set through setLargeIcon.
   */
  public CommonAction(String resourceKey, Icon smallIcon, Icon largeIcon) {
    super(JSwingMessages.MESSAGE_RESOURCE.getText(resourceKey), smallIcon);
    applyResourceKeys(resourceKey);
  }

  public CommonAction(Component parent, String resourceKey, Icon smallIcon, Icon largeIcon) {
    super(JSwingMessages.MESSAGE_RESOURCE.getText(resourceKey), smallIcon);
    applyResourceKeys(resourceKey);
    this.parent = parent;
  }

  public void setLargeIcon(Icon icon) {
    putValue(LARGE_ICON, icon);
  }

  public Icon getLargeIcon() {
    return (Icon)getValue(LARGE_ICON);
  }

  public void setSmallIcon(Icon icon) {
    putValue(Action.SMALL_ICON, icon);
  }
  /**
  * Applies the resource keys that are accessible via the <code>resource</code> <code>MessageResourceLoader</code>.
  * @param resourceKey The resource key used to lookup properties from the <code>MESSAGE_RESOURCE</code>.
  */
  private void applyResourceKeys(String resourceKey) {
    // A space from getMnemonic means no mnemonic, and a null shortcut means no accelerator; in
    // either case the key is left unset.
    char mn = resource.getMnemonic(resourceKey);
    if (mn != ' ')
       putValue(MNEMONIC, Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(mn)));
    KeyStroke ks = resource.getShortcut(resourceKey);
    if (ks != null) {
       putValue(ACCELERATOR_KEY, ks);
    }
  }
}
