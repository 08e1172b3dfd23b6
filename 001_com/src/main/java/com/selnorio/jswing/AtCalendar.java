package com.selnorio.jswing;

import com.selnorio.jswing.common.Debug;
import com.selnorio.jswing.common.DropDown;
import com.selnorio.jswing.common.ImageCellComponent;
import com.selnorio.jswing.common.InsetsPane;
import com.selnorio.jswing.common.JSwingConstants;
import com.selnorio.jswing.common.MonthComponent;
import com.selnorio.jswing.common.StringCellComponent;
import com.selnorio.jswing.resources.JSwingIcons;
import com.selnorio.jswing.resources.JSwingMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* This class provides a pure calendar that users use to select a date
*
*/
public class AtCalendar extends com.selnorio.jswing.a.a
	implements ActionListener {
	/**
	 * The action command is the localized label, so listeners must compare against this constant
	 * and not a literal "Ok".
	 */
	public static final String OK_ACTION_COMMAND =
		JSwingMessages.MESSAGE_RESOURCE.getText("Ok");
	public static final String CANCEL_ACTION_COMMAND =
		JSwingMessages.MESSAGE_RESOURCE.getText("Cancel");

	private static final String DAY_ACTION_COMMAND = "DAY";
	private static final String PREV_MONTH_COMMAND = "PrevMonth";
	private static final String NEXT_MONTH_COMMAND = "NextMonth";
	private static final String PREV_YEAR_COMMAND = "PrevYear";
	private static final String NEXT_YEAR_COMMAND = "NextYear";

	protected StringCellComponent[] days;
	private JPanel calendarPanel;
	private int selectedDay = -1; // 1~31
	private boolean lastDayOfMonth = false;

	protected DropDown combo;
	protected StringCellComponent yearLabel;
	protected Calendar calendar;
	protected AtTimeField timeField;
	InsetsPane timePanel;
	protected static String[] months = { JSwingMessages.MESSAGE_RESOURCE.getText("January"),
		JSwingMessages.MESSAGE_RESOURCE.getText("February"),
		JSwingMessages.MESSAGE_RESOURCE.getText("March"),
		JSwingMessages.MESSAGE_RESOURCE.getText("April"),
		JSwingMessages.MESSAGE_RESOURCE.getText("May"),
		JSwingMessages.MESSAGE_RESOURCE.getText("June"),
		JSwingMessages.MESSAGE_RESOURCE.getText("July"),
		JSwingMessages.MESSAGE_RESOURCE.getText("August"),
		JSwingMessages.MESSAGE_RESOURCE.getText("September"),
		JSwingMessages.MESSAGE_RESOURCE.getText("October"),
		JSwingMessages.MESSAGE_RESOURCE.getText("November"),
		JSwingMessages.MESSAGE_RESOURCE.getText("December") };
	protected static String[] daysOfWeek = { JSwingMessages.MESSAGE_RESOURCE.getText("Sunday"),
		JSwingMessages.MESSAGE_RESOURCE.getText("Monday"),
		JSwingMessages.MESSAGE_RESOURCE.getText("Tuesday"),
		JSwingMessages.MESSAGE_RESOURCE.getText("Wednesday"),
		JSwingMessages.MESSAGE_RESOURCE.getText("Thursday"),
		JSwingMessages.MESSAGE_RESOURCE.getText("Friday"),
		JSwingMessages.MESSAGE_RESOURCE.getText("Saturday") };
	protected Color defaultBgColor;
	protected Color defaultFgColor;
	protected Color selectionBg = JSwingConstants.SELECTION_BACKGROUND;
	protected Color selectionFg = JSwingConstants.SELECTION_FOREGROUND;
	protected Vector listeners = new Vector();
	protected boolean drawGrid = true;
	protected JButton okButton;
	protected JButton cancelButton;
	JPanel buttonContainer;
	protected ImageCellComponent prevMonthButton, nextMonthButton, prevYearButton, nextYearButton;

	/**
	* Creates a new instance of AtCalendar with the given date Calendar.
	*
	* @param c The given date to initiate the instance
	*/
	public AtCalendar(Calendar c) {
		this(c, true);
	}

	/**
	* Creates a new instance of AtCalendar with the given date Calendar.
       *
	* @param c The given date to initiate the instance
	* @param drawGrid Whether to draw the grid on the calendar
	*/
	public AtCalendar(Calendar c, boolean drawGrid) {
		// Null is rejected here even though getCalendar() would create a calendar lazily.
		if (c == null)
			throw new NullPointerException("Calendar is null.");
		this.drawGrid = drawGrid;
		calendar = c;
		// initComponents() must run first because it creates timeField, which
		// setTimeFromCalendar() fills.
		initComponents();
		setTimeFromCalendar();
	}

	public boolean isDrawGrid() {
		return drawGrid;
	}

	private void setTimeFromCalendar() {
		// Calendar.HOUR runs 0 to 11, so 0 is shown as 12 on the 12-hour field; for example, 00:30
		// shows as 12:30 with AM.
		int hour = calendar.get(Calendar.HOUR);
		if (hour == 0)
			hour = 12;

		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		int amPm = calendar.get(Calendar.AM_PM);

		timeField.setValues(hour, minute, second, amPm);
	}

	/**
	* Initializes all the required UI components of this Calendar
	*
	*
	*/
	private void initComponents() {

		ImageIcon doubleLeftArrowIcon = JSwingIcons.IMAGE_LIST.LEFT_DOUBLE_ARROW_16;
		ImageIcon leftArrowIcon = JSwingIcons.IMAGE_LIST.LEFT_ARROW_16;
		ImageIcon doubleRightArrowIcon = JSwingIcons.IMAGE_LIST.RIGHT_DOUBLE_ARROW_16;
		ImageIcon rightArrowIcon = JSwingIcons.IMAGE_LIST.RIGHT_ARROW_16;

		prevMonthButton = createNavButton(PREV_MONTH_COMMAND, leftArrowIcon);
		nextMonthButton = createNavButton(NEXT_MONTH_COMMAND, rightArrowIcon);
		prevYearButton = createNavButton(PREV_YEAR_COMMAND, doubleLeftArrowIcon);
		nextYearButton = createNavButton(NEXT_YEAR_COMMAND, doubleRightArrowIcon);
		// Combobox to show months Jan--Dec
		String yearText = String.valueOf(getCalendar().get(Calendar. YEAR));
		yearLabel = new StringCellComponent(yearText);
		yearLabel.setPreferredSize(new Dimension(30, 18));
		combo = new DropDown(months);
		combo.addSelectionListener(new MonthListener());

		JPanel navPanel = new JPanel(new GridBagLayout());
		navPanel.add(prevMonthButton, new GridBagConstraints(0,
						0,
						1,
						1,
						0.0d,
						1.0d,
						GridBagConstraints. EAST,
						GridBagConstraints. BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));
		navPanel.add(combo, new GridBagConstraints(1,
						0,
						1,
						1,
						1.0d,
						1.0d,
						GridBagConstraints. CENTER,
						GridBagConstraints. BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));
		navPanel.add(nextMonthButton, new GridBagConstraints(2,
						0,
						1,
						1,
						0.0d,
						1.0d,
						GridBagConstraints. WEST,
						GridBagConstraints. BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));

		navPanel.add(prevYearButton, new GridBagConstraints(3,
						0,
						1,
						1,
						0.0d,
						1.0d,
						GridBagConstraints. EAST,
						GridBagConstraints. BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));
		navPanel.add(yearLabel, new GridBagConstraints(4,
						0,
						1,
						1,
						0.0d,
						1.0d,
						GridBagConstraints. CENTER,
						GridBagConstraints. BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));
		navPanel.add(nextYearButton, new GridBagConstraints(5,
						0,
						1,
						1,
						0.0d,
						1.0d,
						GridBagConstraints. WEST,
						GridBagConstraints. BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));

		JPanel dayGrid = new JPanel();
		// Six rows are needed because a 31-day month that starts on Saturday fills 6 + 31 = 37
		// cells.
		dayGrid.setLayout(new GridLayout(6, 7));

		// Day cells: an array aggregates all the day components (6 weeks x 7 days)
		days = new StringCellComponent[ 42];
		for (int i = 0; i < days.length; i++) {
			// The index text is only a placeholder. resetUIControlValues() replaces every cell
			// with a day number or "".
			StringCellComponent dayCell = new StringCellComponent(String.valueOf(i));
			dayCell.setPreferredSize(new Dimension(16, 16));
			if (isDrawGrid())
				dayCell.setBorder(new EtchedBorder());
			dayCell.setActionCommand(DAY_ACTION_COMMAND);
			dayCell.addActionListener(this);
			dayCell.setMouseEnaled(false);
			days[ i] = dayCell;
			dayGrid.add(dayCell);
		}

		defaultBgColor = JSwingConstants.DEFAULT_BACKGROUND;
		defaultFgColor = JSwingConstants.DEFAULT_FOREGROUND;

		okButton = new JButton(OK_ACTION_COMMAND);
		okButton.setActionCommand(OK_ACTION_COMMAND);
		okButton.setMnemonic(JSwingMessages.MESSAGE_RESOURCE.getMnemonic("Ok"));
		okButton.addActionListener(this);

		cancelButton = new JButton(CANCEL_ACTION_COMMAND);
		cancelButton.setActionCommand(CANCEL_ACTION_COMMAND);
		cancelButton.setMnemonic(JSwingMessages.MESSAGE_RESOURCE.getMnemonic("Cancel"));
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.add(okButton, new GridBagConstraints(0,
						0,
						1,
						1,
						0.0d,
						0.0d,
						GridBagConstraints. WEST,
						GridBagConstraints. BOTH,
						new Insets(0, 0, 0, 5),
						0,
						0));
		buttonPanel.add(cancelButton, new GridBagConstraints(1,
						0,
						1,
						1,
						0.0d,
						0.0d,
						GridBagConstraints. WEST,
						GridBagConstraints. BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));

		buttonContainer = new JPanel(new FlowLayout(FlowLayout. TRAILING, 0, 0));
		buttonContainer.add(buttonPanel);

		JPanel centerPanel = new JPanel(new BorderLayout(0, 0));
		centerPanel.setBorder(new EtchedBorder());
		centerPanel.add(new MonthComponent(daysOfWeek), BorderLayout. NORTH);
		centerPanel.add(dayGrid, BorderLayout. CENTER);
		this.timeField = new AtTimeField(calendar);
		timePanel = new InsetsPane(new BorderLayout(0, 0));
		timePanel.setInsets(new Insets(0, 5, 5, 5));
		timePanel.add(timeField);
		centerPanel.add(timePanel, java.awt.BorderLayout. SOUTH);

		calendarPanel = new JPanel(new BorderLayout(5, 5));
		calendarPanel.add(navPanel, java.awt.BorderLayout. NORTH);
		calendarPanel.add(centerPanel, java.awt.BorderLayout. CENTER);
		calendarPanel.add(buttonContainer, java.awt.BorderLayout. SOUTH);

		this.setLayout(new BorderLayout());
		add(calendarPanel, BorderLayout. CENTER);
		// This must come last because it uses calendarPanel, days, yearLabel and combo, which are
		// all created above.
		resetUIControlValues();
	}

	/**
	* Sets visibility of the time field pane
	*
	* @param b
	*/
	public void setTimeFieldVisible(boolean b) {
		timePanel.setVisible(b);
	}

	/**
	* Sets visibility of the button pane
	*
	* @param b
	*/
	public void setButtonPaneVisible(boolean b) {
		buttonContainer.setVisible(b);
	}

	/**
	* Sets visibility of the OK button
	*
	* @param b
	*/
	public void setOkButtonVisible(boolean b) {
		okButton.setVisible(b);
	}

	/**
	* Sets visibility of the Cancel button
	*
	* @param b
	*/
	public void setCancelButtonVisible(boolean b) {
		cancelButton.setVisible(b);
	}

	private ImageCellComponent createNavButton(String ac, ImageIcon icon) {
		ImageCellComponent navButton = new ImageCellComponent(icon) {
			public int getWidgetWidth() {
				return super.getWidgetWidth();
			}
		};
		navButton.setActionCommand(ac);
		navButton.setFocusEnabled(true);
		navButton.setFont(getFont());
		navButton.addActionListener(this);
		return navButton;
	}

	/** Action listener for the days, the Ok/Cancel buttons and the navigation buttons */
    public void actionPerformed(ActionEvent ae) {
        String ac = ae.getActionCommand();
        if (ac.equals(DAY_ACTION_COMMAND)) {
            Debug.debug("Action cmd: " + ac);
            StringCellComponent comp = (StringCellComponent) ae.getSource();
            String val = comp.getText();
            // Cells outside the current month hold "" and cannot select a day.
            if (val.length() > 0) {
                // enabled day
                setDayOfMonth(val);
                // The flag keeps a last-day selection on the last day of each month reached later.
                lastDayOfMonth = isLastDayOfMonth();
            } else {
                // Day has no value; just clear the style
                comp.setBackground(defaultBgColor);
                comp.setForeground(defaultFgColor);
                comp.setSelected(false);
                comp.repaint();
            }
        } else if (ac.equals(OK_ACTION_COMMAND)) {
            handleOk(ae);
        } else if (ac.equals(CANCEL_ACTION_COMMAND)) {
            handleCancel(ae);
        } else {
            // Handle the case when the calendar is last day of month and the month or year navigation buttons are clicked
            lastDayOfMonth = isLastDayOfMonth();
            Debug.debug("isLastDayOfMonth ? " + lastDayOfMonth);
            navigate(ae.getActionCommand());
        }
    }

    private boolean isLastDayOfMonth() {
        Calendar cal = getCalendar();
        int noOfdayInMon = cal.getActualMaximum(Calendar.DATE);
        if (getSelectedDayOfMonth() == noOfdayInMon) {
            return true;
        } else {
            return false;
        }
    }

	/** This method is called when user navigates the calendar or clicks a Date
	* from the calendar; used to display the corresponding values on the calendar
	*
	*
	*/
    private void resetUIControlValues() {
        Calendar cal = getCalendar();

        // Hide the panel while the values are updated to reduce flickering from repainting
        calendarPanel.setVisible(false);

        // Month, year and day are all read before the calendar's DATE is changed below.
        int moNo = cal.get(Calendar.MONTH);
        int yr = cal.get(Calendar.YEAR);
        int dayOfMonth = cal.get(Calendar.DATE);
        int noOfdayInMon = cal.getActualMaximum(Calendar.DATE);
        Debug.debug("moNo: " + moNo + ", yr: " + yr + ", dayOfMonth: " + dayOfMonth + ", noOfdayInMon=" + noOfdayInMon);

        // If no day has been selected before, use the current days value
        if (selectedDay == -1) {
            // The value -1 means no day was chosen yet, so the calendar's own day is taken on the
            // first call.
            selectedDay = dayOfMonth;
        }

        // Handle the case when the selected day does not exist in the new month, e.g. day 31 when rolling to a shorter month
        if (selectedDay > noOfdayInMon) {
            // This clamps to the new month's length, for example 31 becomes 30 when reaching
            // April.
            selectedDay = noOfdayInMon;
        }

        // Handle the case when the date selected is for e.g."29 February 2004" and we rolling the month to "January" to select months Year
        // Then this method has to set the date to "31 JAN 2004"
        if (lastDayOfMonth) {
            selectedDay = noOfdayInMon;
        }

        yearLabel.setText(String.valueOf(yr));
        combo.setSelectedItem(months[moNo]);
        // Make sure the selected day fits into the month
        checkDayInRange(selectedDay);
        Debug.debug("resetUIControlValues(): noOfDaysInMonth: " + noOfdayInMon + ", lastselectedDay=" + selectedDay);

        // Clear the day cells
        for (int i = 0; i < days.length; i++) {
            days[ i].setText("");
        }

        // Get the first day for the month
        cal.set(Calendar.DATE, 1);
        int startDay = cal.get(cal.DAY_OF_WEEK);
        Debug.debug("startDay=" + startDay);

        int day = 1;
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), which matches the Sunday-first header. For
        // example, a month starting on Wednesday (4) fills from cell 3.
        int startDayIndex = startDay - 1; //The first days array and the startDay Index differs by offset -1 so decrementing

        // The end index is at most 6 + 31 = 37, which stays inside the 42 cells.
        int endDayIndex = startDayIndex + noOfdayInMon;
        for (int i = startDayIndex; i < endDayIndex; i++) {
            days[ i].setText(String.valueOf(day++));
        }

        // This puts the calendar back on the selected day after the DAY_OF_WEEK lookup.
        cal.set(Calendar.DATE, selectedDay);
        setDaySelected(selectedDay);
        // show the calendar
        calendarPanel.setVisible(true);
    }

	/** Checks that the day is not beyond the last day of the month because there can be no
	* Feb 31, 2000
	*
	* @param day The day of the month
	*
	*/
private void checkDayInRange(int day) {
    int noOfdayInMon = getCalendar().getActualMaximum(Calendar.DATE);
    if (day > noOfdayInMon) {
        throw new RuntimeException(
            "Selected day: "
                + day
                + " more than: "
                + noOfdayInMon);
    }
}

	/** Helper method to set the selection background and forground while performing Day selections
	* clicks
	*
	* @param day The day of the month
	*
	*/
    private void setDaySelected(int day) {
        Debug.debug("setDaySelected()");
        for (int i = 0; i < days.length; i++) {
            String txt = days[ i].getText();
            // Blank cells keep -1, which never equals a day from 1 to 31.
            int d = -1;
            if (!txt.equals("")) {
                d = Integer.parseInt(txt);
            }
            if (d == day) {
                Debug.debug("\tselecting...day: " + d);
                days[ i].setSelectedBackground(selectionBg);
                days[ i].setSelectedForeground(selectionFg);
                days[ i].setSelected(true);
                days[ i].repaint();
            } else {
                // Not the selected day; just clear the style
                days[ i].setBackground(defaultBgColor);
                days[ i].setForeground(defaultFgColor);
                days[ i].setSelected(false);
                days[ i].repaint();
            }
        }
    }

	/** Helper method used while performing month selection from the ComboBox
	*
	* @param incrVal The value to roll upwards/or downwards
	*        based on whether the value is negative/or positive
	*
	*/
    protected void monthSelectionChanged(int incrVal) {
        Debug.debug("dateChoosr.monthSelectionChanged()" + "...rollingAmt:" + incrVal);
        Calendar cal = getCalendar();
        // roll() never carries into the year. For example, December rolled by +1 becomes January
        // of the same year.
        cal.roll(cal.MONTH, incrVal);
        Debug.debug("After resetting the cal: yr=" + cal.get(cal.YEAR) + ", mon=" + cal.get(cal.MONTH) + ", dt=" + cal.get(cal.DATE));
        resetUIControlValues();
        setDaySelected(selectedDay);
    }

/**
	* Navigates the months and years by clicking the buttons we provided on the calendar
	*
	*
	*/
private void navigate(String ac) {
    Calendar cal = getCalendar();
    int oldMon = cal.get(cal.MONTH);
    if (ac.equals(PREV_MONTH_COMMAND)) {
        // January rolls to December of the same year, because the year is changed only by the year
        // buttons.
        cal.roll(cal.MONTH, false);
    } else if (ac.equals(NEXT_MONTH_COMMAND)) {
        cal.roll(cal.MONTH, true);
    } else {
        // Year Navigation is handled here
        if (ac.equals(PREV_YEAR_COMMAND)) {
            // roll() changes only the year field, so December stays December.
            cal.roll(cal.YEAR, false);
        } else if (ac.equals(NEXT_YEAR_COMMAND)) {
            cal.roll(cal.YEAR, true);
        }
        // check the month and reset it again
        int newMon = cal.get(cal.MONTH);
        // If the month moved during the year roll, it is rolled back by the difference. For
        // example, oldMon 1 and newMon 2 gives a roll of -1.
        if (newMon != oldMon) {
            cal.roll(cal.MONTH, oldMon - newMon);
        }
    }

    resetUIControlValues();
}

	/**
	* Fires the Ok event
	*
	* @param originalEvt The original event
	*/
	private void handleOk(ActionEvent originalEvt) {
		this.fireActionEvent(originalEvt);
	}

	/**
	* Fires the Cancel event
	*
	* @param originalEvt The original event
	*/
	private void handleCancel(ActionEvent originalEvt) {
		this.fireActionEvent(originalEvt);
	}

	/**
	* Adds an action listener for this calendar UI component
	*
	* @param listener An action listener
	*/
	public boolean addActionListener(ActionListener listener) {
		// A listener that is already registered is not added twice, and the call returns false.
		if (!listeners.contains(listener)) {
			return listeners.add(listener);
		}
		else {
			return false;
		}
	}

	/**
	* Removes an action listener for this component
	*
	* @param listener An action listener
	*/
	public boolean removeActionListener(ActionListener listener) {
		if (listeners.contains(listener)) {
			return listeners.remove(listener);
		}
		else {
			return false;
		}
	}

	/**
	* Fires an action event base on the original event
	*
	* @param originalEvt The original event
	*
	*/
	private void fireActionEvent(ActionEvent originalEvt) {
		// OK and Cancel both pass on the original event unchanged. Listeners tell them apart by
		// its action command.
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener)listeners.get(i)).actionPerformed(originalEvt);
		}
	}

	/**
	* Gets the calendar instance for this component, creating one if missing
	*
	* @return The calendar instance
	*/
	private Calendar getCalendar() {
		if (calendar == null) {
			Debug.debug("CREATING a NEW CALENDAR!!!");
			calendar = Calendar.getInstance();
		}
		return calendar;
	}

	/**
	* Returns the selected date
	*
	* @return The date chosen
	*/
	public Date getTime() {
		// A clone is used so that reading the date leaves the displayed calendar untouched. The
		// time of day comes from the time field, not the calendar.
		Calendar cal = (Calendar)calendar.clone();

        cal.set(cal.YEAR, getSelectedYear());
	    cal.set(cal.MONTH, getSelectedMonthIndex());
		cal.set(cal.DATE, getSelectedDayOfMonth());

		cal.set(Calendar.HOUR, getHour());
		cal.set(Calendar.MINUTE, getMinute());
		cal.set(Calendar.SECOND, getSecond());
		cal.set(Calendar.AM_PM, getAmPm());

		return cal.getTime();
	}

	/**
	* Gets calendar time in milliseconds
	*
	* @return The number of milliseconds
	*/
	public long getTimeInMillis() {
		return getTime().getTime();
	}

	/**
	* Gets "Hour" from the time selector.
	*
	* @return The value of "Hour"
	*/
	public int getHour() {
		return timeField.getHour();
	}

	/**
	* Gets "Minute" from the time selector.
	*
	* @return The value of "Minute"
	*/
	public int getMinute() {
		return this.timeField.getMinute();
	}

	/**
	* Gets "Second" from the time selector.
	*
	* @return The value of "Second"
	*/
	public int getSecond() {
		return this.timeField.getSecond();
	}

	/**
	* Gets "AM/PM" from the time selector.
	*
	* @return The value of "AM/PM"
	*/
	public int getAmPm() {
		return this.timeField.getAmPm();
	}

	/**
	* Sets the calendar and updates the UI
	*
	* @param cal The calendar to set
	*
	*/
	public void setCalendar(Calendar cal) {
		if (cal == null)
			throw new NullPointerException("Calendar is null.");
		// The day selected before is dropped, so resetUIControlValues() shows the new calendar's
		// own day of month.
		calendar = cal;
		selectedDay = -1;
		lastDayOfMonth = false;
		resetUIControlValues();
		// The UI is reset before the time is copied, and the time field is refilled from the new
		// calendar's hour, minute, second and AM/PM.
		setTimeFromCalendar();
	}

	/**
	* Updates the UI corresponding to the calendar date
	*
	*
	*/
	public void updateUiControls() {
		resetUIControlValues();
	}

	/**
	* Get's the selected day of the month
	*
	* @return Selected day (1---31)
	*
	*/
	public int getSelectedDayOfMonth() {
		// resetUIControlValues() and setDayOfMonth() keep the calendar's DATE equal to
		// selectedDay.
		return getCalendar().get(Calendar. DATE);
	}

	/**
	* Get's the selected month
	*
	* @return Selected month (0--11) based on the java.util.Calendar defaults
	*
	*/
	public int getSelectedMonthIndex() {
		return getCalendar().get(Calendar. MONTH);
	}

	/**
	* Get's the selected month "January" ..."December"
	*
	* @return Selected month "January" ..."December"
	*
	*/
	public String getSelectedMonth() {
		return months[ getSelectedMonthIndex()];
	}

	/**
	* Get's the selected year
	*
	* @return Selected year.  For e.g. 2002
	*
	*/
	public int getSelectedYear() {
		return getCalendar().get(Calendar. YEAR);
	}

	/**
	* Get's the value of a month
	*
	* @param monthIndex The index of the month selected
	* @return String representation of the month.  For e.g. "January"
	*
	*/
	public String getMonthName(int monthIndex) {
		return months[monthIndex];
	}

	/**
	* Set's the day of the month and selects it on the calendar
	*
	* @param dayStr The String representation of the day
	*
	*/
public void setDayOfMonth(String dayStr) {
    // A non-numeric string throws NumberFormatException, and a day past the month's end throws
    // RuntimeException from checkDayInRange().
    int dayInt = Integer.parseInt(dayStr);
    checkDayInRange(dayInt);
    Calendar cal = getCalendar();
    // Year and month are kept, and only the day changes.
    cal.set(cal.get(cal.YEAR), cal.get(cal.MONTH), dayInt);
    this.selectedDay = dayInt;
    setDaySelected(selectedDay);
}

	/** Listens to month selections in the month drop down */
	protected class MonthListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent lse) {
			// Events from any other source are ignored.
			if (lse.getSource() != combo) {
		return;
			}
			int selIndex = lse.getFirstIndex();
			// The roll amount is the last index minus the first index. For example, indexes 2 and
			// 5 roll the month by 3.
			int incrValue = lse.getLastIndex() - selIndex;
			monthSelectionChanged(incrValue);
		}
	}
}
