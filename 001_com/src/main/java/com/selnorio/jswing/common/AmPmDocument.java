/*
 * Restricts a text document to a prefix of the localized AM or PM marker. An insertion is accepted
 * only if the resulting text is no longer than either marker and each of its characters matches,
 * in either case, the character at the same position in AM or PM. Accepted text is stored
 * upper-cased.
 */
package com.selnorio.jswing.common;

import com.selnorio.jswing.resources.JSwingMessages;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class AmPmDocument extends CommonDocument {
  public static final String AM = JSwingMessages.MESSAGE_RESOURCE.getText("AM");
  public static final String PM = JSwingMessages.MESSAGE_RESOURCE.getText("PM");
  public AmPmDocument() {}

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {
    Debug.debug("offs: " + offs + ", str=" + str);
    String derivedStr = getDerivedString(offs, str);
    // A result that is too long is dropped silently, while a result with a wrong character also
    // sounds the bell.
    if(derivedStr.length() > AM.length()
        || derivedStr.length() > PM.length() ) {
      return;
    }

    // The whole resulting text is checked, so an insert before existing text can't give "PA".
    if(!validate(0, derivedStr)) {
      bell();
      return;
    }
    // Upper-casing happens only after validation, so the stored text is upper-case whatever case
    // was typed.
    if(str != null){
      str = str.toUpperCase();
    }
    super.insertString(offs, str, a);
  }

  public boolean validate(int offs, String str) {
    for(int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      if(i > AM.length()) {
        return false;
      }
      if(i > PM.length()) {
        return false;
      }
      // Both the upper- and lower-case form of each marker character is accepted, so lower-case
      // typing passes.
      char ch1 = AM.charAt(offs + i);
      ch1 = Character.toUpperCase(ch1);
      char ch1l = Character.toLowerCase(ch1);
      char ch2 = PM.charAt(offs + i);
      ch2 = Character.toUpperCase(ch2);
      char ch2l = Character.toLowerCase(ch2);
      if( ch != ch1 && ch != ch1l
          && ch != ch2 && ch != ch2l) {
        return false;
      }
    }
    return true;
  }
}
