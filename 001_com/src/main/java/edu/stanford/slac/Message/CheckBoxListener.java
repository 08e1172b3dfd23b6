/*
 * Copies a checkbox edit in one package's settings table into the matching PackageSettings in
 * Message's shared list. The event's row picks the message level by the INFO, WARNING, ERROR,
 * FATAL and DEBUG constants. Its column picks the flag: 1 console, 2 cmLog, 3 Swing, 4 severity, 5
 * trace, 6 bold.
 */
package edu.stanford.slac.Message;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * 
 * This exists to handle table checkbox events
 * 
 */
public class CheckBoxListener implements TableModelListener {
	/**
	 * Real work is here.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		// Only the first changed row is read, so an event spanning several rows updates a single
		// setting.
		int row = e.getFirstRow();
		// For an event covering every column this is TableModelEvent.ALL_COLUMNS (-1), which
		// matches none of the branches below.
		int column = e.getColumn();
		// The listener must be registered only on MyTableModel instances; any other event source
		// throws ClassCastException here.
		MyTableModel model = (MyTableModel) e.getSource();
		// The cell is read back after the edit, so this holds the new checkbox state; each branch
		// casts it to Boolean.
		Object data = model.getValueAt(row, column);
		// find PackageSettings and update
		for (PackageSettings element : Message.getPackageSettings()) {
			// Matching by name updates the entry held in Message's list even when the model holds
			// a separate object with the same name; only the first such entry is changed.
			if (model.getPackageSettings().getName().equals(element.getName())) {
				// Information
				if (PackageSettings.INFO == row && 1 == column) {
					// Example: ticking row INFO, column 1 turns on console output for info
					// messages on the found entry.
					element.setInfo2Console((Boolean) data);
				}
				if (PackageSettings.INFO == row && 2 == column) {
					element.setInfo2cmLog((Boolean) data);
				}
				if (PackageSettings.INFO == row && 3 == column) {
					element.setInfo2Swing((Boolean) data);
				}
				if (PackageSettings.INFO == row && 4 == column) {
					element.setInfoSeverity((Boolean) data);
				}
				if (PackageSettings.INFO == row && 5 == column) {
					element.setInfoTrace((Boolean) data);
				}
				if (PackageSettings.INFO == row && 6 == column) {
					element.setInfoBold((Boolean) data);
				}
				// Warning
				if (PackageSettings.WARNING == row && 1 == column) {
					element.setWarning2Console((Boolean) data);
				}
				if (PackageSettings.WARNING == row && 2 == column) {
					element.setWarning2cmLog((Boolean) data);
				}
				if (PackageSettings.WARNING == row && 3 == column) {
					element.setWarning2Swing((Boolean) data);
				}
				if (PackageSettings.WARNING == row && 4 == column) {
					element.setWarningSeverity((Boolean) data);
				}
				if (PackageSettings.WARNING == row && 5 == column) {
					element.setWarningTrace((Boolean) data);
				}
				if (PackageSettings.WARNING == row && 6 == column) {
					element.setWarningBold((Boolean) data);
				}
				// Error
				if (PackageSettings.ERROR == row && 1 == column) {
					element.setError2Console((Boolean) data);
				}
				if (PackageSettings.ERROR == row && 2 == column) {
					element.setError2cmLog((Boolean) data);
				}
				if (PackageSettings.ERROR == row && 3 == column) {
					element.setError2Swing((Boolean) data);
				}
				if (PackageSettings.ERROR == row && 4 == column) {
					element.setErrorSeverity((Boolean) data);
				}
				if (PackageSettings.ERROR == row && 5 == column) {
					element.setErrorTrace((Boolean) data);
				}
				if (PackageSettings.ERROR == row && 6 == column) {
					element.setErrorBold((Boolean) data);
				}
				// Fatal
				if (PackageSettings.FATAL == row && 1 == column) {
					element.setFatal2Console((Boolean) data);
				}
				if (PackageSettings.FATAL == row && 2 == column) {
					element.setFatal2cmLog((Boolean) data);
				}
				if (PackageSettings.FATAL == row && 3 == column) {
					element.setFatal2Swing((Boolean) data);
				}
				if (PackageSettings.FATAL == row && 4 == column) {
					element.setFatalSeverity((Boolean) data);
				}
				if (PackageSettings.FATAL == row && 5 == column) {
					element.setFatalTrace((Boolean) data);
				}
				if (PackageSettings.FATAL == row && 6 == column) {
					element.setFatalBold((Boolean) data);
				}
				// Debug
				if (PackageSettings.DEBUG == row && 1 == column) {
					element.setDebug2Console((Boolean) data);
				}
				if (PackageSettings.DEBUG == row && 2 == column) {
					element.setDebug2cmLog((Boolean) data);
				}
				if (PackageSettings.DEBUG == row && 3 == column) {
					element.setDebug2Swing((Boolean) data);
				}
				if (PackageSettings.DEBUG == row && 4 == column) {
					element.setDebugSeverity((Boolean) data);
				}
				if (PackageSettings.DEBUG == row && 5 == column) {
					element.setDebugTrace((Boolean) data);
				}
				if (PackageSettings.DEBUG == row && 6 == column) {
					element.setDebugBold((Boolean) data);
				}
				// Stops the scan after the first name match. Column 0 and any other row or column
				// pair not tested above leave the settings unchanged.
				return;
			}
		}
	}

}
