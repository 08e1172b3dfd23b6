package com.selnorio.jswing;

import com.selnorio.jswing.common.AmPmDocument;
import com.selnorio.jswing.common.CommonDocument;
import com.selnorio.jswing.common.Debug;
import com.selnorio.jswing.common.IntegerRangeTypeDocument;
import com.selnorio.jswing.common.JSwingTextField;
import com.selnorio.jswing.resources.JSwingMessages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSpinnerUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Time picker component with a 12 hour clock.<br>
 *
 *  The hour, minute, second and am/pm segments are shown as text fields
 *  inside a spinner. A segment is edited by selecting it and typing, or
 *  by using the spinner buttons to step its value up and down.<br>
 */
public class AtTimeField extends com.selnorio.jswing.a.a {

  /**
   *  HOUR  (1 -- 12)
   */
  public static final int HOUR = 0;
  /**
   * MINUTE  (0 -- 59)
   */
  public static final int MINUTE = 1;
  /**
   * SECOND  (0 -- 59)
   */
  public static final int SECOND = 2;
  /**
   * AMPM  0(AM),1(PM)
   */
  public static final int AMPM = 3;

  private static final int STEP_UP = 1;
  private static final int STEP_DOWN = 2;

  /**
   * These models hold the segment values that the getters read. The initial values are replaced in
   * init by the calendar's time.
   */
  private SpinnerNumberModel hourModel = new SpinnerNumberModel(1, 1, 12, 1);
  private SpinnerNumberModel minuteModel = new SpinnerNumberModel(1, 0, 59, 1);
  private SpinnerNumberModel secondModel = new SpinnerNumberModel(1, 0, 59, 1);
  /**
   * The range 0 to 1 matches Calendar.AM and Calendar.PM, so values pass straight to
   * Calendar.AM_PM.
   */
  private SpinnerNumberModel ampmModel = new SpinnerNumberModel(0, 0, 1, 1);

  private Calendar calendar;

  private SegmentField hourField = new SegmentField(2);
  private SegmentField minuteField = new SegmentField(2);
  private SegmentField secondField = new SegmentField(2);
  private SegmentField ampmField = new SegmentField(2);

  private TimeSpinner spinner = new TimeSpinner();

  private JPanel editorPanel = new EditorPanel();

  private JTextComponent editableComponent;
  /**
   * Both stay null until a segment field gains focus or an arrow is pressed (which makes the hour
   * segment, the first, current), and they always refer to the same segment.
   */
  private SpinnerNumberModel editorModel;

  private JLabel separator1 = new JLabel(JSwingMessages.MESSAGE_RESOURCE.getText("TIME_SEP"), JLabel.CENTER);
  private JLabel separator2 = new JLabel(JSwingMessages.MESSAGE_RESOURCE.getText("TIME_SEP"), JLabel.CENTER);

  Handler handler = new Handler();

  /**
   * This TimeField instance default date is set to current time...
   */
  public AtTimeField() {
    this(Calendar.getInstance());
  }

  /**
   * @param calendar the calendar whose time is shown initially; a copy
   *        of it is used.
   */
  public AtTimeField(Calendar calendar) {
    // The copy matters because getTime and getTimeInMillis write the segment values into this
    // calendar, so the caller's calendar is never changed by them.
    this.calendar = (Calendar) calendar.clone();
    // This runs after the copy is stored, because init reads the initial display values from it.
    handler.ops.init();
  }

  /**
   * @param editable true if TimeField is editable, false
   *        if otherwise..
   */
  public void setEditable(boolean editable) {
    handler.ops.setEditableState(editable);
  }

  /**
   * Make TimeField enabled (true), disabled (false)
   * @param enabled true if TimeField is enabled, false
   *        if otherwise..
   */
  public void setEnabled(boolean enabled) {
    handler.ops.setEnabledState(enabled);
  }

  /**
   * Turn bell(beep) on and off for invalid input in the time segments.
   * @param enabled true if the bell is enabled, false
   *        if otherwise..
   */
  public void setBellEnabled(boolean enabled) {
    handler.ops.setBellEnabled(enabled);
  }

  /**
   *  Return whether bell is enable for the given
   *  segment<br>
   *
   * @param  segment HOUR, MINUTE, SECOND, AMPM
   * @return boolean true if bell is enable for the given
   *          segment and false if otherwise..
   */
  public boolean isBellEnabled(int segment) {
    return handler.ops.isBellEnabled(segment);
  }

  /**
   * Sets the hour, minute, second and am/pm values.
   *
   * @param hh hour (1 -- 12), a negative value is taken as 12
   * @param mm minute (0 -- 59)
   * @param ss second (0 -- 59)
   * @param ampm Calendar.AM or Calendar.PM
   */
  public void setValues(int hh, int mm, int ss, int ampm) {
    // Each setter checks its own range and throws RuntimeException. If a later value is out of
    // range, the segments set before it keep their new values.
    setHoursOfTheDay(hh);
    setMinutes(mm);
    setSeconds(ss);
    setAmPm(ampm);
  }

  /**
   * Sets the hour value.
   *
   * @param hh hour (1 -- 12), a negative value is taken as 12
   */
  public void setHoursOfTheDay(int hh) {
    int value = hh;
    // Only negative values become 12. Zero is passed through unchanged and fails the 1 to 12 check
    // in setHourValue.
    if (value < 0)
      value = 12;
    handler.ops.setHourValue(value);
  }

  /**
   * Returns the hour as used by Calendar.HOUR (0 -- 11).
   *
   * @return int  hour <br>
   */
  public int getHour() {
    // The hour model holds 1 to 12, but Calendar.HOUR counts 0 to 11, so 12 is returned as 0. For
    // example, 12 with PM gives HOUR 0 with PM, which is noon.
    int value = Integer.parseInt(hourModel.getValue().toString());
    if (value == 12)
      value = 0;
    return value;
  }

  /**
   * @param value the value to set minute to
   */
  public void setMinutes(int value) {
    handler.ops.setMinuteValue(value);
  }

  /**
   * @return int the minute value <br>
   */
  public int getMinute() {
    return Integer.parseInt(minuteModel.getValue().toString());
  }

  /**
   * @param value the value to set second to
   */
  public void setSeconds(int value) {
    handler.ops.setSecondValue(value);
  }

  /**
   * @return int the second value <br>
   */
  public int getSecond() {
    return Integer.parseInt(secondModel.getValue().toString());
  }

  /**
   * @param value the value to set am/pm to
   */
  public void setAmPm(int value) {
    handler.ops.setAmPmValue(value);

  }

  /**
   * @return int the am/pm value <br>
   */
  public int getAmPm() {
    return Integer.parseInt(ampmModel.getValue().toString());
  }

  /**
   * @return long the milisecond value of the TimeField
   */
  public long getTimeInMillis() {
    // Only hour, minute, second and AM_PM are written. The date part and the millisecond field
    // keep whatever the stored calendar already has, and the stored calendar stays changed after
    // this call.
    calendar.set(Calendar.HOUR, getHour());
    calendar.set(Calendar.MINUTE, getMinute());
    calendar.set(Calendar.SECOND, getSecond());
    calendar.set(Calendar.AM_PM, getAmPm());
    return calendar.getTimeInMillis();
  }

  /**
   * @return Date the time of the TimeField
   */
  public Date getTime() {
    // Same field writes as getTimeInMillis; the stored calendar keeps the new values after the
    // call.
    calendar.set(Calendar.HOUR, getHour());
    calendar.set(Calendar.MINUTE, getMinute());
    calendar.set(Calendar.SECOND, getSecond());
    calendar.set(Calendar.AM_PM, getAmPm());
    return calendar.getTime();
  }

  /**
   * Handles main events 
   * <p>
   */
  class Handler implements Serializable {

    Ops ops = new Ops();

    /**
     * Operations on the time segments.
     */
    class Ops implements Serializable {

      /**
       * Initializes components 
       */
      void init() {

        // add document for each TestFields
        hourField.setName("HOUR");
        minuteField.setName("MIN");
        secondField.setName("SEC");
        ampmField.setName("AMPM");

        hourField.setDocument(new RangeDocument(1, 12, hourModel));
        minuteField.setDocument(new RangeDocument(0, 59, minuteModel));
        secondField.setDocument(new RangeDocument(0, 59, secondModel));
        ampmField.setDocument(new AmPmEditDocument());
        // The same white background is set on the fields, the panel and the separators so they
        // look like a single field.
        hourField.setBackground(SystemColor.white);
        minuteField.setBackground(SystemColor.white);
        secondField.setBackground(SystemColor.white);
        ampmField.setBackground(SystemColor.white);
        editorPanel.setBackground(SystemColor.white);
        separator1.setBackground(SystemColor.white);
        separator2.setBackground(SystemColor.white);

        // layout
        editorPanel.setLayout(new BoxLayout(editorPanel, BoxLayout.X_AXIS));
        editorPanel.add(hourField);
        editorPanel.add(separator1);
        editorPanel.add(minuteField);
        editorPanel.add(separator2);
        editorPanel.add(secondField);
        editorPanel.add(ampmField);

        // The panel of segment fields replaces the spinner's default editor.
        spinner.setEditor(editorPanel);

        setLayout(new GridBagLayout());
        add(spinner,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                                                                                                                      0,
                                                                                                                      0,
                                                                                                                      0),
                                   0, 0));

        // initialize time display
        int hr = calendar.get(Calendar.HOUR);
        // Calendar.HOUR is 0 at noon and at midnight, and the hour segment only accepts 1 to 12,
        // so the 0 is shown as 12.
        if (hr == 0)
          hr = 12;
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        int ampm = calendar.get(Calendar.AM_PM);

        setValues(hr, min, sec, ampm);
      }

      /**
       * @param  editable the boolean to set time field textfields to 
       */
      void setEditableState(final boolean editable) {
        hourField.setEditable(editable);
        hourField.setBackground(hourField.getBackground());

        minuteField.setEditable(editable);
        minuteField.setBackground(hourField.getBackground());

        secondField.setEditable(editable);
        secondField.setBackground(hourField.getBackground());

        ampmField.setEditable(editable);
        ampmField.setBackground(hourField.getBackground());

        separator1.setBackground(hourField.getBackground());
        separator2.setBackground(hourField.getBackground());

        // A read-only field also loses its arrow buttons, so values cannot be stepped either.
        spinner.setEnabled(editable && hourField.isEnabled());
      }

      /**
       * Enables and disables segments of Time component
       * @param  enabled the boolean to set time segments enabled/disabled
       */
      void setEnabledState(boolean enabled) {
        hourField.setEnabled(enabled);
        minuteField.setEnabled(enabled);
        secondField.setEnabled(enabled);
        ampmField.setEnabled(enabled);
        separator1.setEnabled(enabled);
        separator2.setEnabled(enabled);
        spinner.setEnabled(enabled && hourField.isEditable());
      }

      void setSegmentText(JTextComponent textComp, final String value, final boolean selectAll) {
        textComp.setText(value);
        if (selectAll)
          textComp.selectAll();
      }

      /**
       * Steps the focused segment, wrapping around at its limits.
       * @param direction STEP_UP or STEP_DOWN
       */
      void step(int direction) {
        // Before any segment has had focus, the hour segment is the current one. Numeric segments
        // wrap around: hour 12 up gives 1, and minute 0 down gives 59.
        if (editableComponent == null)
          focusSegment(hourField);
        if (editableComponent != ampmField) {
          int currentValue = Integer.parseInt(editorModel.getValue().toString());
          int maxValue = Integer.parseInt(editorModel.getMaximum().toString());
          int minValue = Integer.parseInt(editorModel.getMinimum().toString());
          int newValue = currentValue;
          if (direction == STEP_UP) {
            if (currentValue == maxValue)
              newValue = minValue;
            else
              newValue = currentValue + 1;
          } else if (direction == STEP_DOWN) {
            if (currentValue == minValue)
              newValue = maxValue;
            else
              newValue = currentValue - 1;
          }
          editorModel.setValue(new Integer(newValue));
          // Values below 10 get the ZERO text in front so the segment always shows two places. For
          // example, 7 is shown as the ZERO text followed by 7.
          if (newValue < 10)
            setSegmentText(editableComponent,
                           JSwingMessages.MESSAGE_RESOURCE.getText("ZERO") + String.valueOf(newValue), true);
          else
            setSegmentText(editableComponent, String.valueOf(newValue), true);
        } else {
          if (editableComponent == ampmField) {
            String am = JSwingMessages.MESSAGE_RESOURCE.getText("AM");
            String pm = JSwingMessages.MESSAGE_RESOURCE.getText("PM");

            int currentAmPm = Integer.parseInt(ampmModel.getValue().toString());
            String value = null;
            // AM/PM has only two values, so both directions toggle it.
            if (currentAmPm == Calendar.AM) {
              value = pm;
              ampmModel.setValue(new Integer(Calendar.PM));
            } else if (currentAmPm == Calendar.PM) {
              value = am;
              ampmModel.setValue(new Integer(Calendar.AM));
            }
            setSegmentText(editableComponent, value, true);
          }
        }
      }

      /**
       * Makes the given segment field and its model the current ones.
       * @param comp the segment field that gained focus
       */
      void focusSegment(final Component comp) {
          // The focused field decides which segment step changes. A component that is not a
          // segment leaves the previous choice in place.
          if ( comp == hourField  ) {
              editableComponent = hourField;
              editorModel = hourModel;
        } else
          if ( comp ==minuteField ) {
              editableComponent = minuteField;
              editorModel = minuteModel; 
        } else
          if ( comp == secondField) {
              editableComponent = secondField;
              editorModel = secondModel; 
        } else
          if ( comp == ampmField)   {
              editableComponent = ampmField;
              editorModel = ampmModel; 
        }
        Debug.debug("editableComponent: " + editableComponent.getName());
        Debug.debug("editorModel: " + editorModel);
      }

      /**
       * disables and enables bell (beep)
       * @param  enabled the boolean to disable/enable bells
       */
      void setBellEnabled(final boolean enabled) {
        CommonDocument hdoc = (CommonDocument) hourField.getDocument();
        CommonDocument mdoc = (CommonDocument) minuteField.getDocument();
        CommonDocument sdoc = (CommonDocument) secondField.getDocument();
        CommonDocument apdoc = (CommonDocument) ampmField.getDocument();

        hdoc.setBellEnabled(enabled);
        mdoc.setBellEnabled(enabled);
        sdoc.setBellEnabled(enabled);
        apdoc.setBellEnabled(enabled);
      }

      /**
       * Return whether bell is enable for the given
       * timeField segment<br>
       *
       * @param  segment HOUR(hh), MINUTE(mm), AMPM
       *            SECOND(ss)
       * @return boolean true if bell is enable for the given
       *          segment and false if otherwise..
       */
      boolean isBellEnabled(int segment) {
        // A segment code other than HOUR, MINUTE, SECOND or AMPM throws RuntimeException with the
        // code in the message.
        if (segment != HOUR && segment != MINUTE && segment != SECOND && segment != AMPM)
          throw new RuntimeException(JSwingMessages.MESSAGE_RESOURCE.getText("ILLEGAL_TIME_SEGMENT") + " " + segment);

        if (segment == HOUR) {
          CommonDocument hdoc = (CommonDocument) hourField.getDocument();
          return hdoc.isBellEnabled();
        } else if (segment == MINUTE) {
          CommonDocument mdoc = (CommonDocument) minuteField.getDocument();
          return mdoc.isBellEnabled();
        } else if (segment == SECOND) {
          CommonDocument sdoc = (CommonDocument) secondField.getDocument();
          return sdoc.isBellEnabled();
        } else if (segment == AMPM) {
          CommonDocument apdoc = (CommonDocument) ampmField.getDocument();
          return apdoc.isBellEnabled();
        }
        return false;
      }

      /**
       * @param value set hourField text value and hourModel value
       * @exception RuntimeException if value is not between 1 and 12
       */
      void setHourValue(int value) {
        if (value < 1 || value > 12)
          throw new RuntimeException(JSwingMessages.MESSAGE_RESOURCE.getText("RANGE_VALUE_ERROR") + " " + value);

        if (value < 10)
          setSegmentText(hourField,
                         JSwingMessages.MESSAGE_RESOURCE.getText("ZERO") + String.valueOf(value), false);
        else
          setSegmentText(hourField, String.valueOf(value), false);
        // The model is set after the text, so it holds this value even when the document wrote
        // nothing (before any segment had focus, or when the text was already shown).
        hourModel.setValue(new Integer(value));
      }

      /**
       * @param value set minuteField text value and minuteModel value
       * @exception RuntimeException if value is not between 0 and 59
       */
      void setMinuteValue(int value) {
        if (value < 0 || value > 59)
          throw new RuntimeException(JSwingMessages.MESSAGE_RESOURCE.getText("RANGE_VALUE_ERROR") + " " + value);
        if (value < 10)
          setSegmentText(minuteField,
                         JSwingMessages.MESSAGE_RESOURCE.getText("ZERO") + String.valueOf(value), false);
        else
          setSegmentText(minuteField, String.valueOf(value), false);
        // Set after the text for the same reason as in setHourValue.
        minuteModel.setValue(new Integer(value));
      }

      /**
       * @param value set secondField text value and secondModel value
       * @exception RuntimeException if value is not between 0 and 59
       */
      void setSecondValue(int value) {
        if (value < 0 || value > 59)
          throw new RuntimeException(JSwingMessages.MESSAGE_RESOURCE.getText("RANGE_VALUE_ERROR") + " " + value);

        if (value < 10)
          setSegmentText(secondField,
                         JSwingMessages.MESSAGE_RESOURCE.getText("ZERO") + String.valueOf(value), false);
        else
          setSegmentText(secondField, String.valueOf(value), false);
        // Set after the text for the same reason as in setHourValue.
        secondModel.setValue(new Integer(value));
      }

      void setAmPmValue(int value) {
        // Only Calendar.AM and Calendar.PM are accepted, which matches the 0 to 1 range of
        // ampmModel.
        if (value != Calendar.AM && value != Calendar.PM)
          throw new RuntimeException(JSwingMessages.MESSAGE_RESOURCE.getText("RANGE_VALUE_ERROR") + " " + value);

        String ampm = JSwingMessages.MESSAGE_RESOURCE.getText("AM");
        if (value == Calendar.AM)
          ampm = JSwingMessages.MESSAGE_RESOURCE.getText("AM");
        else if (value == Calendar.PM)
          ampm = JSwingMessages.MESSAGE_RESOURCE.getText("PM");

        setSegmentText(ampmField, ampm, false);
        // Set after the text for the same reason as in setHourValue.
        ampmModel.setValue(new Integer(value));

      }

    }

  }

  /**
   * Hour, minute and second value range Document
   */
  class RangeDocument extends IntegerRangeTypeDocument {

    /** the model of this document's own segment */
    private SpinnerNumberModel model;

    /**
     * @param minValue the minimum value of the time segment
     * @param maxValue the maximum value of the time segment
     * @param model the model of the segment that shows this document
     */
    public RangeDocument(int minValue, int maxValue, SpinnerNumberModel model) {
      super(minValue, maxValue);
      this.model = model;
    }

    /**
     * @param  offset where to insert the given textstring in the document 
     * @param  string to insert into document at a given offset
     * @param  attr the attribute
     * @exception BadLocationException if offset non-existent
     */
    public void insertString(int offset, String string,
                             AttributeSet attr) throws BadLocationException {
      super.insertString(offset, string, attr);

      // editorModel is null until a segment first gains focus, so text inserted during init
      // changes only the text. After that, each insertion writes into the model of this
      // document's own segment.
      if (editorModel != null) {
        String value = getCurrentValue();
        // Empty text leaves the model unchanged.
        if (value == null || value.equals(""))
          return;
        int ival = Integer.parseInt(value);
        model.setValue(new Integer(ival));
      }
    }
  }

  /**
   * am/pm Document to be used with calendar data 
   */
  class AmPmEditDocument extends AmPmDocument {

    /**
     * @param  offset where to insert the given textstring in the document 
     * @param  string to insert into document at a given offset
     * @param  attr the attribute
     * @exception BadLocationException if offset non-existent
     */
    public void insertString(int offset, String string,
                             AttributeSet attr) throws BadLocationException {
      super.insertString(offset, string, attr);

      if (editorModel != null) {
        String value = getCurrentValue();

        // Only text that exactly equals AM or PM updates the model; any other text leaves it as it
        // was.
        if (value.equals(AM))
          ampmModel.setValue(new Integer(Calendar.AM));
        else if (value.equals(PM))
          ampmModel.setValue(new Integer(Calendar.PM));
      }
    }
  }

  /**
   * Panel holding the segment fields, used as the spinner's editor.
   */
  class EditorPanel extends JPanel {

    JTextField editorField = new JTextField(JSwingMessages.MESSAGE_RESOURCE.getText("TIME_SEP"));

    int index;

    Dimension preferredSize = new Dimension(0, 0);

    public Dimension getPreferredSize() {
      preferredSize.height = fontHeight();
      // The width is fixed at 80 and the height is one line of the current font.
      preferredSize.width = 80;
      return preferredSize;
    }

    private int fontHeight() {
      return getFontMetrics(getFont()).getHeight();
    }

  }

  /**
   * Spinner whose buttons step the focused time segment.
   */
  class TimeSpinner extends JSpinner {

    int index = -1;

    JButton nextButton;

    JButton previousButton;

    /**
     * Create and initialize the spinner
     */
    public TimeSpinner() {
      init();
    }

    /**
     * Create and initialize the spinner with the specifled model.
     */
    public TimeSpinner(SpinnerNumberModel model) {
      super(model);
      init();
    }
    
    /**
     * Core initialization code.
     *
     */
    private void init() {
      // The replacement UI makes the arrow buttons step the focused segment through step. The
      // spinner's own model value is not read anywhere here.
      super.setUI(new BasicSpinnerUI() {

        public Component createNextButton() {
          // Kept so setEnabled can reach the buttons. setUI in init calls this, so the field is
          // set once the constructor returns.
          nextButton = (JButton) super.createNextButton();
          nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              handler.ops.step(STEP_UP);
            }
          });

          return nextButton;
        }

        public Component createPreviousButton() {
          previousButton = (JButton) super.createPreviousButton();
          previousButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              handler.ops.step(STEP_DOWN);
            }
          });

          return previousButton;
        }
      });
    }

    /**
     * Only the arrow buttons change state; super.setEnabled is not called.
     */
    public void setEnabled(boolean enable) {
      nextButton.setEnabled(enable);
      previousButton.setEnabled(enable);
    }

  }

  /**
   * The JSwingTextField sub-class used by <code>TimeField</code>.
   *
   */
  class SegmentField extends JSwingTextField {

    public SegmentField(int columns) {
      super(columns);

      super.addFocusListener(new FocusListener() {
        public void focusLost(FocusEvent e) {
        }

        // Focus makes a segment current (before any focus, the arrows take the hour). focusLost
        // does nothing, so the last focused segment stays current after focus leaves.
        public void focusGained(FocusEvent e) {
          handler.ops.focusSegment(e.getComponent());
        }
      });
      super.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Border getBorder() {
      // An empty border is always returned, so the segments and separators look like one field.
      return BorderFactory.createEmptyBorder();
    }
  }
}
