/*
 * Builds a demo window on the Swing event thread and wires each widget's listener to print to
 * standard output. createAndShow makes the widgets, puts the calendar on the left and the fields,
 * progress pane and buttons on the right, then packs and shows the frame. The progress button
 * starts a worker thread that drives an AtProgressDialog, and the dialog's status listener
 * interrupts that worker on cancellation. The wizard button opens a three-page wizard whose single
 * listener moves between pages and enables or disables the navigation buttons after every command.
 */
package com.selnorio.jswing.example;

import com.selnorio.jswing.AtCalendar;
import com.selnorio.jswing.AtIPAddressField;
import com.selnorio.jswing.AtPartitionedProgressPane;
import com.selnorio.jswing.AtProgressDialog;
import com.selnorio.jswing.AtTimeField;
import com.selnorio.jswing.AtWizardDialog;
import com.selnorio.jswing.AtWizardPage;
import com.selnorio.jswing.ProgressElement;
import com.selnorio.jswing.common.DropDown;
import com.selnorio.jswing.common.JSwingTextField;
import com.selnorio.jswing.common.ProgressStatusEvent;
import com.selnorio.jswing.common.ProgressStatusListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows the jswing widgets in one window: the calendar, the time field, the IP address field, a
 * partitioned progress pane, a text field with its right-click menu and a drop-down. Its buttons
 * print the values, run a progress dialog and step through a wizard. Events go to standard output.
 */
public class JSwingExample {

  public static void main(String[] args) {
    // Construction is queued with invokeLater so that every widget is created on the event
    // dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        createAndShow();
      }
    });
  }

  static void createAndShow() {
    final JFrame frame = new JFrame("JSwing example");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    // The calendar starts at the current date and time, and its listener prints the action command
    // with the chosen time.
    final AtCalendar calendar = new AtCalendar(Calendar.getInstance());
    calendar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.out.println("Calendar " + e.getActionCommand() + ": " + calendar.getTime());
      }
    });
    final AtTimeField timeField = new AtTimeField();
    final AtIPAddressField ipField = new AtIPAddressField("192.168.1.20");
    final DropDown dropDown = new DropDown(new Object[] { "Red", "Green", "Blue" });
    // The first item is selected before the listener is added, so this initial choice happens
    // while no listener is registered.
    dropDown.setSelectedIndex(0);
    dropDown.addActionListner(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.out.println("Chosen: " + dropDown.getSelectedItem());
      }
    });

    // The range is 0 to 100, and the elements are given in percent: Load covers 0 to 25 and Parse
    // covers 25 to 60, so no element covers 60 to 100.
    AtPartitionedProgressPane progressPane = new AtPartitionedProgressPane(0, 100);
    progressPane.setPreferredWidth(300);
    progressPane.setPreferredHeight(60);
    progressPane.setProgressElements(new ProgressElement[] { element(0, 25, Color.red, "Load"),
        element(25, 60, Color.blue, "Parse") });

    JButton valuesButton = new JButton("Print values");
    valuesButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Prints everything on one line, with " (invalid)" appended only when isEntryValid returns
        // false.
        System.out.println("Time: " + timeField.getTime() + ", IP address: " + ipField.getModel()
            + (ipField.isEntryValid() ? "" : " (invalid)") + ", chosen: " + dropDown.getSelectedItem());
      }
    });
    JButton progressButton = new JButton("Progress...");
    progressButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        runProgress(frame);
      }
    });
    JButton wizardButton = new JButton("Wizard...");
    wizardButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showWizard(frame);
      }
    });

    // Zero rows with two columns lets the grid grow by rows, pairing each label with the field
    // added right after it.
    JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
    fields.add(new JLabel("Time"));
    fields.add(timeField);
    fields.add(new JLabel("IP address"));
    fields.add(ipField);
    fields.add(new JLabel("Text"));
    fields.add(new JSwingTextField("Right-click me", 12));
    fields.add(new JLabel("Colour"));
    fields.add(dropDown);
    JPanel buttons = new JPanel();
    buttons.add(valuesButton);
    buttons.add(progressButton);
    buttons.add(wizardButton);
    JPanel right = new JPanel(new BorderLayout(5, 5));
    right.add(fields, BorderLayout.NORTH);
    right.add(progressPane, BorderLayout.CENTER);
    right.add(buttons, BorderLayout.SOUTH);

    frame.getContentPane().setLayout(new BorderLayout(10, 10));
    frame.getContentPane().add(calendar, BorderLayout.WEST);
    frame.getContentPane().add(right, BorderLayout.CENTER);
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Fills in the fields that ProgressElement's constructor leaves unset; every element gets black
   * text.
   */
  static ProgressElement element(double start, double end, Color color, String label) {
    ProgressElement element = new ProgressElement(start, end);
    element.background = color;
    element.foreground = Color.black;
    element.label = label;
    return element;
  }

  /** Runs a 5-second task in steps of 1% under a progress dialog. */
  static void runProgress(JFrame frame) {
    final AtProgressDialog dialog = new AtProgressDialog("Progress", "Working...", frame, true, true);
    final Thread worker = new Thread(new Runnable() {
      public void run() {
        // There are 100 steps of 50 ms each, about 5 seconds in all. The loop ends early when the
        // interrupt flag is seen, since Thread.interrupted reads and clears it, or when the sleep
        // is interrupted, which returns at once.
        for (int i = 1; i <= 100 && !Thread.interrupted(); i++) {
          dialog.setProgress(i);
          dialog.setMessage("Step " + i);
          try {
            Thread.sleep(50);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    });
    // Registered before either start, so no status is reported before the listener exists. Status
    // 1 means completion, and any other status counts as cancellation, which interrupts the
    // worker.
    dialog.addProgressStatusListener(new ProgressStatusListener() {
      public void progressReported(ProgressStatusEvent e) {
        System.out.println("Progress status: " + (e.getStatus() == 1 ? "completed" : "cancelled"));
        if (e.getStatus() != 1)
          worker.interrupt();
      }
    });
    dialog.start();
    worker.start();
  }

  /** A wizard of three pages; its listener does the navigation. */
  static void showWizard(JFrame frame) {
    final AtWizardDialog wizard = new AtWizardDialog(frame, "Wizard", true);
    for (int i = 1; i <= 3; i++) {
      wizard.addPage(new Page("Page " + i));
    }
    // Hides OK, Apply and Help. The listener below treats any command other than NEXT or PREVIOUS
    // by hiding the wizard.
    wizard.hideButton(wizard.getOkButton(), true);
    wizard.hideButton(wizard.getApplyButton(), true);
    wizard.hideButton(wizard.getHelpButton(), true);
    wizard.addButtonActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        System.out.println("Wizard " + command + " on " + wizard.getTitle());
        if (command.equals(AtWizardDialog.NEXT)) {
          wizard.showNext();
        } else if (command.equals(AtWizardDialog.PREVIOUS)) {
          wizard.showPrevious();
        } else {
          wizard.setVisible(false);
        }
        // Runs after every command. For example, with 3 pages, index 0 disables Previous and index
        // 2 disables Next.
        int index = wizard.getCurrentPageIndex();
        wizard.getPreviousButton().setEnabled(index > 0);
        wizard.getNextButton().setEnabled(index < wizard.getPageCount() - 1);
      }
    });
    // Previous is disabled here by hand because the listener has not run yet to set it.
    wizard.showFirst();
    wizard.getPreviousButton().setEnabled(false);
    wizard.setVisible(true);
  }

  static class Page extends AtWizardPage {
    Page(String title) {
      super(title, null);
    }

    /**
     * Each page shows a single label built from its title, such as "This is Page 2." for the
     * second page.
     */
    public Container createContentPane() {
      JPanel panel = new JPanel();
      panel.add(new JLabel("This is " + getPageTitle() + "."));
      return panel;
    }
  }
}
