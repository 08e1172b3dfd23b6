package com.selnorio.jswing.common;

import java.awt.Toolkit;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Base of the input-checking documents: gives the text an insert would produce, the character
 * check, and the bell that sounds on rejected input.
 */
public class CommonDocument extends PlainDocument {
  private boolean bellEnabled = true;

  public void setBellEnabled(boolean enabled) {
    bellEnabled = enabled;
  }

  public boolean isBellEnabled() {
    return bellEnabled;
  }

  /**
   * Beeps, if the bell is enabled.
   */
  protected void bell() {
    if (bellEnabled) {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * @return the whole current text
   */
  public String getCurrentValue() {
    try {
      return getText(0, getLength());
    } catch (BadLocationException e) {
      return "";
    }
  }

  /**
   * @return the text that inserting str at offs would give
   */
  protected String getDerivedString(int offs, String str) {
    String current = getCurrentValue();
    return current.substring(0, offs) + (str == null ? "" : str) + current.substring(offs);
  }

  /**
   * Accepts every character; subclasses narrow it.
   */
  public boolean isValidCharacter(char c) {
    return true;
  }

  public boolean hasIllegalChars(String str) {
    for (int i = 0; i < str.length(); i++) {
      if (!isValidCharacter(str.charAt(i))) {
        return true;
      }
    }
    return false;
  }
}
