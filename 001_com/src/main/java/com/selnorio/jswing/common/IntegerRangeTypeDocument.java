package com.selnorio.jswing.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Accepts digits only, as long as the value stays within minValue and maxValue. A value below
 * minValue is let in while it is shorter than maxValue, so it can still be typed digit by digit
 * (a "0" before the "9" of "09").
 */
public class IntegerRangeTypeDocument extends CommonDocument {
  protected int minValue;
  protected int maxValue;

  public IntegerRangeTypeDocument(int minValue, int maxValue) {
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  public boolean isValidCharacter(char c) {
    return Character.isDigit(c);
  }

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {
    if (str == null || str.length() == 0) {
      return;
    }
    String derivedStr = getDerivedString(offs, str);
    int maxLength = String.valueOf(maxValue).length();
    if (hasIllegalChars(str) || derivedStr.length() > maxLength
        || Integer.parseInt(derivedStr) > maxValue
        || (Integer.parseInt(derivedStr) < minValue && derivedStr.length() == maxLength)) {
      bell();
      return;
    }
    super.insertString(offs, str, a);
  }
}
