package com.selnorio.jswing;

import com.selnorio.jswing.common.CommonDocument;
import com.selnorio.jswing.common.IPEvent;
import com.selnorio.jswing.common.IPListener;
import com.selnorio.jswing.resources.JSwingMessages;

import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class AtIPAddressDocument extends CommonDocument {
    private static String segmentSeparator = JSwingMessages.MESSAGE_RESOURCE.getText(
        "IPSegmentSeparator");
    /**
     * Only the first character of the localized separator text is used.
     */
    public static final char FIELD_SEPERATOR = segmentSeparator.charAt(0);

    private String value;
    private Vector listeners = new Vector();

    public boolean addIPAddressListener(IPListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeIPAddressListener(IPListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
            return true;
        } else {
            return false;
        }
    }

    private void fireSegmentDone(IPEvent ie) {
        for (int i = 0; i < listeners.size(); i++) {
            ((IPListener)listeners.elementAt(i)).segmentDone(ie);
        }
    }

    private void fireSegmentChanged(IPEvent ie) {
        for (int i = 0; i < listeners.size(); i++) {
            ((IPListener)listeners.elementAt(i)).segmentChanged(ie);
        }
    }

    /**
     * Inserts the string as per the given attributes.
     */
    public void insertString(int offs, String str, AttributeSet a) throws
                                                                    BadLocationException {

        // Null input is ignored without a bell.
        if (str == null) {
            return;
        }

        if (hasIllegalChars(str)) {
            bell();
            return;
        }

        // If the segment would grow past three characters, typing at the end is passed on as a
        // segment-done event so the next segment can take it.
        if (!isLengthValid(offs, str)) {
            // Length not valid so try to process Focus move
            processFocusMove(offs, str);
            return;
        }

        if (!isValidSegment(offs, str)) {
            // Illegal segment so try to process Focus move
            processFocusMove(offs, str);
            return;
        }

        // Accept the new updated partial segment

        super.insertString(offs, str, a);
        value = getCurrentValue();
        processSegmentChanged();

        // A segment is complete at three digits, or at two digits above 25. Any third digit after
        // 26 gives at least 260, which is more than 255.
        if (isValueMatured(value)) {
            // 2: segment done
            fireSegmentDone(new IPEvent(this,
                                        IPEvent.CURSOR_MOVE_NEXT,
                                        ""));
        }
    }

    protected boolean isValueMatured(String val) {
        if (val == null || val.equals("") || val.length() == 1) {
            return false;
        } else if (val.length() == 3) {
            // Even if maturity event fired twice for 3 digit value, its fine
            return true;
        } else if (val.length() == 2) {
            int intVal = Integer.parseInt(val);

            if (intVal > 25) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    protected void processSegmentChanged() {
        // 3: segment changed
        fireSegmentChanged(new IPEvent(this,
                                       IPEvent.VALUE_CHANGED,
                                       value));

        return;
    }

    protected void processFocusMove(int offs, String str) {
        // A separator typed into an empty segment, as right after an auto-advance into it, is
        // dropped. A focus move is allowed only when inserting at or past the end of the current
        // text. Inserting anywhere else is rejected with a bell.
        if (getLength() == 0 && str.equals(String.valueOf(FIELD_SEPERATOR))) {
            return;
        } else if (isAppendAtEnd(offs, str)) {
            fireSegmentDone(new IPEvent(this,
                                        IPEvent.CURSOR_MOVE_NEXT,
                                        str));
        } else {
            // reject input

            bell();
        }
    }

    public String getValue() {
        return value;
    }


    /**
     * Validates if the given char is valid character to be inserted
     */
    public boolean isValidCharacter(char c) {
        if (c == FIELD_SEPERATOR || Character.isDigit(c)) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isLengthValid(int offs, String str) {
        String derivedStr = getDerivedString(offs, str);

        if (derivedStr.length() > 3) {
            return false;
        } else {
            return true;

        }
    }

    private boolean isAppendAtEnd(int offs, String str) {
        if (str == null) {
            return false;
        }

        if (offs >= getLength()) {
            return true;
        } else {
            return false;
        }

    }

    private boolean isValidSegment(int offs, String str) {
        if (str == null) {
            return false;
        }

        String derivedStr = getDerivedString(offs, str);

        if (derivedStr.length() > 3) {
            return false;
        }

        int intVal = -1;

        // The segment must be a number not larger than 255

        try {
            // Text that does not parse, such as the separator, is treated as an invalid segment,
            // so a separator typed at the end fires segment done.
            intVal = Integer.parseInt(derivedStr);
        } catch (NumberFormatException ex) {
            return false;
        }

        // A segment is limited to 0 to 255 because each part of an IPv4 address is one byte.
        if (intVal > 255) {
            return false;
        }

        return true;
    }


}
