/*
 * Tests the Swing widgets on the event dispatch thread, using both synthetic events and a real
 * java.awt.Robot. edt() runs a Callable on the event thread and rethrows its result or failure in
 * the test thread. show() builds a widget inside a packed, visible frame and records it in windows
 * so that dispose() closes it after each test. click() hands a MouseEvent straight to a component,
 * while press() and type() drive the real pointer and keyboard, so they need a shown, focusable
 * window. popup() and find() reach menus and nested fields from outside the widgets.
 */
package com.selnorio.jswing;

import static org.junit.jupiter.api.Assertions.*;

import com.selnorio.jswing.a.TrialPanel;
import com.selnorio.jswing.common.AmPmDocument;
import com.selnorio.jswing.common.DropDown;
import com.selnorio.jswing.common.JSwingTextField;
import com.selnorio.jswing.common.PopupAcion;
import com.selnorio.jswing.common.StringCellComponent;
import com.selnorio.jswing.common.ProgressStatusListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Swing tests: run under a display (xvfb-run). */
class JSwingTest {
  /**
   * Times are compared as formatted text in the local time zone, so a failing assertion shows the
   * whole timestamp.
   */
  static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * The Robot moves the real pointer and presses real keys. waitForIdle after each burst lets the
   * event queue drain before the test reads state.
   */
  final Robot robot;
  /**
   * Only windows listed here are closed after a test. A window a test opens without adding it
   * stays open for the following tests.
   */
  final List<Window> windows = new ArrayList<Window>();

  JSwingTest() throws Exception {
    robot = new Robot();
    // A 30 ms pause after every robot event gives the widgets time to react to each key and click
    // in turn.
    robot.setAutoDelay(30);
  }

  @AfterEach
  void dispose() throws Exception {
    edt(() -> {
      // Clears any popup left open by popup(), so the next test's getSelectedPath()[0] finds its
      // own menu rather than an old one.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      for (Window w : windows) w.dispose();
      return null;
    });
  }

  /** Runs the task on the event thread and passes on its result or its failure. */
  static <T> T edt(Callable<T> task) throws Exception {
    // get() blocks until the event thread has run the task, which turns invokeLater into a
    // synchronous call that returns a value.
    FutureTask<T> future = new FutureTask<T>(task);
    SwingUtilities.invokeLater(future);
    try {
      return future.get();
    } catch (ExecutionException e) {
      // Errors such as a failed assertion are rethrown as they are, so an assertion that fails on
      // the event thread fails the test with its own message. Any other cause is cast to
      // Exception.
      if (e.getCause() instanceof Error) throw (Error) e.getCause();
      throw (Exception) e.getCause();
    }
  }

  JFrame show(Callable<JComponent> widget) throws Exception {
    JFrame frame = edt(() -> {
      JFrame f = new JFrame();
      // widget.call() runs here, inside the edt task, so the widget is built on the event thread.
      f.add(widget.call());
      f.pack();
      f.setVisible(true);
      return f;
    });
    windows.add(frame);
    // Waits until the frame is laid out and shown, so that getLocationOnScreen in press() gives
    // its real position.
    robot.waitForIdle();
    return frame;
  }

  /** A plain left click, as the self-drawn cells take it. */
  static void click(Component c) {
    // The event is dispatched directly and no real input is involved. Only listeners that react to
    // MOUSE_CLICKED see it; listeners waiting for a press and a release do not.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
  }

  /** A real mouse click (which also moves the focus). */
  void press(Component c) {
    Point p = c.getLocationOnScreen();
    // Aims at the component's centre in screen coordinates, so the click lands on it wherever the
    // frame was placed.
    robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
  }

  void type(String s) {
    for (char ch : s.toCharArray()) {
      // Letters map to their key codes through upper case (VK_A equals 'A'), and digits already
      // equal VK_0 to VK_9. The period needs VK_PERIOD. No shift is pressed, so "pm" types the
      // keys P and M without shift.
      int key = ch == '.' ? KeyEvent.VK_PERIOD : Character.toUpperCase(ch);
      robot.keyPress(key);
      robot.keyRelease(key);
    }
    robot.waitForIdle();
  }

  static JPopupMenu popup(PopupAcion p, Component source) {
    // Sends a button-3 release flagged as a popup trigger at (1,1). The menu that popup() opens
    // becomes the first element of the menu selection path, and that element is read back.
    p.popup(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, true, MouseEvent.BUTTON3));
    return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
  }

  /**
   * The search is depth first, and each child is listed before its own descendants. Index 0 is
   * therefore the first match in layout order; for the time field the order is hour, minute,
   * second, AM/PM.
   */
  static <T> List<T> find(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      if (child instanceof Container) found.addAll(find((Container) child, type));
    }
    return found;
  }

  static String text(List<? extends JTextField> fields) {
    StringBuilder b = new StringBuilder();
    // Puts '|' only when the builder is not empty. Nine, five, zero and AM give "09|05|00|AM", but
    // an empty first text drops the bar before the second.
    for (JTextField f : fields) b.append(b.length() > 0 ? "|" : "").append(f.getText());
    return b.toString();
  }

  static void assertWatermark(Window window) {
    Component glass = ((javax.swing.RootPaneContainer) window).getGlassPane();
    // The watermark is recognised by the glass pane being a visible instance of a class nested in
    // TrialPanel.
    assertEquals(TrialPanel.class, glass.getClass().getEnclosingClass());
    assertTrue(glass.isVisible());
  }

  @Test
  void calendarPicksDateByNavigationDayAndMonth() throws Exception {
    final List<String> commands = new ArrayList<String>();
    // One-element arrays let the lambdas passed to show() and edt() hand the built widget back
    // out, because lambdas may only capture effectively final locals.
    final AtCalendar[] cal = new AtCalendar[1];
    JFrame frame = show(() -> cal[0] = new AtCalendar(new GregorianCalendar(2024, Calendar.JANUARY, 31, 0, 30, 15)));
    edt(() -> {
      assertWatermark(frame);
      AtCalendar c = cal[0];
      c.addActionListener(e -> commands.add(e.getActionCommand()));
      assertEquals("2024-01-31 00:30:15", FORMAT.format(c.getTime()));
      assertEquals("January", c.getSelectedMonth());
      click(c.nextMonthButton);
      // Stepping a month clamps the day to the month's length: the 31st becomes the 29th in a
      // leap-year February.
      assertEquals("2024-02-29 00:30:15", FORMAT.format(c.getTime()));
      click(c.nextMonthButton);
      click(c.prevYearButton);
      // Two more month steps reach the 31st again, so the calendar keeps the day first chosen
      // rather than the clamped 29. The previous-year step then changes only the year.
      assertEquals("2023-03-31 00:30:15", FORMAT.format(c.getTime()));
      // Day cells are matched by their shown text, and the click is a synthetic MOUSE_CLICKED.
      for (StringCellComponent day : c.days) if (day.getText().equals("15")) click(day);
      ((JMenuItem) popup(c.combo, c.combo).getComponent(Calendar.JUNE)).doClick();
      // The month popup's items are indexed by the Calendar month constants, so item JUNE picks
      // June while the picked day 15 and the time of day stay.
      assertEquals("2023-06-15 00:30:15", FORMAT.format(c.getTime()));
      c.okButton.doClick();
      // Navigation and picks fire no action; only OK reaches the listener, and it does so once.
      assertEquals(List.of(AtCalendar.OK_ACTION_COMMAND), commands);
      // a new calendar shows its own day, not the day picked before
      c.setCalendar(new GregorianCalendar(2024, Calendar.JUNE, 1, 12, 5, 0));
      // setCalendar must replace the day picked before; otherwise the earlier 15 would remain.
      assertEquals("2024-06-01 12:05:00", FORMAT.format(c.getTime()));
      return null;
    });
  }

  @Test
  void timeFieldTakesTypingSpinnerAndAmPm() throws Exception {
    edt(() -> {
      // an arrow pressed first, before any segment had focus, steps the hour
      AtTimeField fresh = new AtTimeField(new GregorianCalendar(2024, Calendar.MARCH, 1, 13, 37, 26));
      // The first button found is the arrow. With no segment focused yet, it steps the hour, so 1
      // PM (13) becomes 02 PM.
      find(fresh, JButton.class).get(0).doClick();
      assertEquals("02|37|26|PM", text(find(fresh, JTextField.class)));
      assertEquals(2, fresh.getHour());
      return null;
    });
    final AtTimeField[] time = new AtTimeField[1];
    show(() -> time[0] = new AtTimeField(new GregorianCalendar(2024, Calendar.MARCH, 1, 9, 5, 0)));
    AtTimeField field = time[0];
    List<JTextField> segments = find(field, JTextField.class);
    // Hours show as two digits on a 12-hour clock, so hour 9 reads 09 with AM.
    assertEquals("09|05|00|AM", edt(() -> text(segments)));
    press(segments.get(1));
    // Real clicks give each segment focus before typing. Typing 42 replaces the minutes and pm
    // switches the last segment, so 9:42 AM becomes 21:42 in getTime.
    type("42");
    press(segments.get(3));
    type("pm");
    assertEquals("2024-03-01 21:42:00", edt(() -> FORMAT.format(field.getTime())));
    press(segments.get(0));
    // With the hour segment focused, the same arrow steps the hour from 9 to 10, and the minutes
    // stay at 42.
    press(find(field, JButton.class).get(0));
    edt(() -> {
      assertEquals("10", segments.get(0).getText());
      // each segment keeps its own value whichever segment had the focus
      field.setValues(11, 45, 50, Calendar.PM);
      // getAmPm returns the Calendar constant, and Calendar.PM is 1.
      assertEquals("11 45 50 1", field.getHour() + " " + field.getMinute() + " " + field.getSecond() + " " + field.getAmPm());
      field.setValues(12, 0, 0, Calendar.AM);
      // 12 AM is midnight, so the hour reads back as 0.
      assertEquals(0, field.getHour());
      // Minute 60, hour 0 and AM/PM value 2 are each refused with a RuntimeException.
      assertEquals("Value out of range: 60", assertThrows(RuntimeException.class, () -> field.setMinutes(60)).getMessage());
      assertThrows(RuntimeException.class, () -> field.setHoursOfTheDay(0));
      assertThrows(RuntimeException.class, () -> field.setAmPm(2));
      // Segments are numbered 0 to 3, so index 4 is refused.
      assertEquals("Illegal time segment: 4", assertThrows(RuntimeException.class, () -> field.isBellEnabled(4)).getMessage());
      return null;
    });
  }

  @Test
  void amPmDocumentTakesOnlyAPrefixOfAmOrPm() throws Exception {
    Document ampm = new AmPmDocument();
    // Each insert is filtered. x is refused, p is kept as P, a would make PA and is refused, m
    // makes PM, and the second m is refused because PMM is no prefix.
    for (String s : new String[] { "x", "p", "a", "m", "m" }) ampm.insertString(ampm.getLength(), s, null);
    assertEquals("PM", ampm.getText(0, ampm.getLength()));
    // a letter typed before the text must still make a prefix of AM or PM
    ampm.remove(0, 2);
    // After removing both letters the text is empty, and a gives A. The p inserted before it would
    // make PA, so it is refused.
    ampm.insertString(0, "a", null);
    ampm.insertString(0, "p", null);
    assertEquals("A", ampm.getText(0, ampm.getLength()));
  }

  @Test
  void ipAddressFieldTakesTypedAndSetAddresses() throws Exception {
    final AtIPAddressField[] ip = new AtIPAddressField[1];
    JFrame frame = show(() -> ip[0] = new AtIPAddressField());
    AtIPAddressField field = ip[0];
    List<JTextField> segments = find(field, JTextField.class);
    // Each address is typed into the first segment, and the test expects the periods to carry the
    // digits on into the following segments.
    for (String address : new String[] { "10.1.2.3", "192.168.1.1" }) {
      press(segments.get(0));
      edt(() -> {
        // Selecting all makes the first typed digits replace the previous address instead of being
        // appended to it.
        segments.get(0).selectAll();
        return null;
      });
      type(address);
      assertEquals(address, edt(() -> field.getModel().getAtString()));
    }
    edt(() -> {
      assertWatermark(frame);
      assertEquals("192|168|1|1", text(segments));
      // The segments follow the latest address, whether it comes from a new model or from
      // setIPAddress.
      field.setModel(new AtIPAddressModel("1.2.3.4"));
      field.setIPAddress("5.6.7.8");
      assertEquals("5|6|7|8", text(segments));
      // a bad last segment leaves the whole address as it was
      assertThrows(RuntimeException.class, () -> field.setIPAddress("9.9.9.256"));
      // The refused 256 leaves all four segments as they were, not only the last one.
      assertEquals("5.6.7.8", field.getModel().getAtString());
      assertTrue(field.isEntryValid());
      assertEquals("Illegal IP address segment: 4", assertThrows(RuntimeException.class, () -> field.isBellEnabled(4)).getMessage());
      return null;
    });
  }

  @Test
  void ipAddressModelRefusesBadSegments() {
    // toString gives back the same dotted form that was passed in.
    assertEquals("10.0.0.1", new AtIPAddressModel("10.0.0.1").toString());
    // Three segments are not an address. The parser returns null here, while the constructor below
    // throws on a bad segment.
    assertNull(AtIPAddressModel.getIPAddressFromString("1.2.3"));
    assertTrue(assertThrows(RuntimeException.class, () -> new AtIPAddressModel("1.2.3.256")).getMessage()
        .endsWith("invalid segment: 256 at index: 3"));
    AtIPAddressModel model = new AtIPAddressModel();
    // 300 is refused, but an empty segment is accepted, so the dotted string starts with a bare
    // period.
    assertFalse(model.modifySegment(0, "300"));
    assertTrue(model.modifySegment(0, ""));
    assertEquals(".0.0.0", model.getAtString());
  }

  @Test
  void progressDialogReportsCompletionAndCancel() throws Exception {
    JFrame frame = show(() -> new JTextField());
    final List<Integer> statuses = new ArrayList<Integer>();
    ProgressStatusListener listener = e -> statuses.add(e.getStatus());
    AtProgressDialog dialog = edt(() -> new AtProgressDialog("Task", "Working", frame, false, true));
    // The dialog comes back from edt and is added on the test thread so that dispose() closes it.
    windows.add(dialog);
    dialog.addProgressStatusListener(listener);
    dialog.setWindowDisposableOnSuccess(true);
    // The dialog is not necessarily showing when start() returns, so the loop polls for up to 5 s
    // (100 rounds of 50 ms).
    dialog.start();
    dialog.setProgress(50);
    for (int i = 0; i < 100 && !dialog.isShowing(); i++) Thread.sleep(50);
    robot.waitForIdle();
    edt(() -> {
      assertWatermark(dialog);
      // The bar's string is the percentage last passed to setProgress.
      assertEquals("50%", find(dialog.getContentPane(), JProgressBar.class).get(0).getString());
      return null;
    });
    // Reaching 100 reports status 1 to the listener and, because dispose on success was set, hides
    // the dialog.
    dialog.setProgress(100);
    robot.waitForIdle();
    assertEquals(List.of(1), statuses);
    assertFalse(dialog.isVisible());
    edt(() -> {
      AtProgressDialog cancelled = new AtProgressDialog("Task", "Working", frame, false, false);
      windows.add(cancelled);
      cancelled.addProgressStatusListener(listener);
      List<JButton> buttons = find(cancelled.getContentPane(), JButton.class);
      // The last button in the content pane is taken as cancel, and clicking it reports status 2.
      buttons.get(buttons.size() - 1).doClick();
      assertEquals(List.of(1, 2), statuses);
      return null;
    });
  }

  @Test
  void partitionedProgressPaneDrawsBlocksAndLegend() {
    // The range is 0 to 100. The elements cover 0 to 25 and 25 to 60, which leaves 60 to 100
    // unfilled.
    AtPartitionedProgressPane pane = new AtPartitionedProgressPane(0, 100);
    ProgressElement load = new ProgressElement(0, 25);
    ProgressElement parse = new ProgressElement(25, 60);
    load.background = Color.red;
    parse.background = Color.blue;
    load.label = "Load";
    parse.label = "Parse";
    pane.setProgressElements(new ProgressElement[] { load, parse });
    pane.setSize(300, 60);
    BufferedImage image = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
    // Painting into an off-screen image lets single pixels be checked without showing the pane.
    pane.paint(image.getGraphics());
    // bar from x = 3 to 285: red to 25%, blue to 60%, empty after
    assertEquals(Color.red.getRGB(), image.getRGB(40, 15));
    // The bar is 282 pixels wide, so 25% ends near x = 73 and 60% near x = 172. That puts x = 40
    // in red, x = 150 in blue and x = 250 past both.
    assertEquals(Color.blue.getRGB(), image.getRGB(150, 15));
    assertNotEquals(Color.blue.getRGB(), image.getRGB(250, 15));
    int legendRed = 0;
    // Scans column 6 of the lowest 20 rows for the red legend swatch.
    for (int y = 40; y < 60; y++) if (image.getRGB(6, y) == Color.red.getRGB()) legendRed++;
    assertTrue(legendRed > 0);
  }

  @Test
  void wizardStepsThroughPages() throws Exception {
    edt(() -> {
      final AtWizardDialog wizard = new AtWizardDialog(new JFrame(), "Wizard");
      windows.add(wizard);
      for (String title : new String[] { "Page 1", "Page 2" }) {
        // Each page supplies an empty Container, so only titles and navigation are exercised.
        wizard.addPage(new AtWizardPage(title, null) {
          public Container createContentPane() {
            return new Container();
          }
        });
      }
      final List<String> commands = new ArrayList<String>();
      // The buttons only fire commands. The wizard moves to another page only because this
      // listener calls showNext and showPrevious.
      wizard.addButtonActionListener(e -> {
        commands.add(e.getActionCommand());
        if (e.getActionCommand().equals(AtWizardDialog.NEXT)) wizard.showNext();
        if (e.getActionCommand().equals(AtWizardDialog.PREVIOUS)) wizard.showPrevious();
      });
      wizard.showFirst();
      wizard.getNextButton().doClick();
      assertEquals("Page 2 1", wizard.getTitle() + " " + wizard.getCurrentPageIndex());
      // Calling showNext on the last page throws.
      assertThrows(RuntimeException.class, wizard::showNext);
      wizard.getPreviousButton().doClick();
      assertEquals("Page 1", wizard.getTitle());
      wizard.getFinishButton().doClick();
      assertEquals(List.of("Next", "Previous", "Finish"), commands);
      assertEquals('N', wizard.getNextButton().getMnemonic());
      // hideButton with true makes the help button invisible.
      wizard.hideButton(wizard.getHelpButton(), true);
      assertFalse(wizard.getHelpButton().isVisible());
      return null;
    });
  }

  @Test
  void textFieldMenuCopiesClearsAndPastes() throws Exception {
    final JSwingTextField field = new JSwingTextField("hello", 10);
    show(() -> field);
    edt(() -> {
      field.selectAll();
      // The test relies on the menu order: item 1 copies the selection, item 4 clears the text,
      // and item 2 pastes it back from the clipboard.
      JPopupMenu menu = popup(field, field);
      JMenuItem cut = (JMenuItem) menu.getComponent(0);
      assertEquals("Cut", cut.getText());
      assertEquals(KeyEvent.VK_T, cut.getMnemonic());
      ((JMenuItem) menu.getComponent(1)).doClick();
      ((JMenuItem) popup(field, field).getComponent(4)).doClick();
      assertEquals("", field.getText());
      // Once the text is empty and nothing is selected, Cut at index 0 is disabled.
      assertFalse(((JMenuItem) popup(field, field).getComponent(0)).isEnabled());
      ((JMenuItem) popup(field, field).getComponent(2)).doClick();
      assertEquals("hello", field.getText());
      return null;
    });
  }

  @Test
  void dropDownPickShowsTheItem() throws Exception {
    final DropDown dropDown = new DropDown(new Object[] { "a", "b", "c" });
    show(() -> dropDown);
    edt(() -> {
      dropDown.setSelectedItem("a");
      final List<String> events = new ArrayList<String>();
      // Picking item 2 fires a selection event spanning indices 0 to 2 and then an action whose
      // command is the index as text.
      dropDown.addSelectionListener(e -> events.add(e.getFirstIndex() + "-" + e.getLastIndex()));
      dropDown.addActionListner(e -> events.add(e.getActionCommand()));
      ((JMenuItem) popup(dropDown, dropDown).getComponent(2)).doClick();
      assertEquals(List.of("0-2", "2"), events);
      assertEquals(2, dropDown.getSelectedIndex());
      assertEquals("c", dropDown.getSelectedItem());
      // Selecting an item that is not among the values throws this message.
      assertEquals("The item is not on the list.",
          assertThrows(RuntimeException.class, () -> dropDown.setSelectedItem("z")).getMessage());
      return null;
    });
  }
}
