package edu.stanford.slac.Message;

import javax.swing.table.AbstractTableModel;

/**
 * The settings of one package as a table of check boxes: a row per level, a column per
 * setting. A {@link CheckBoxListener} copies each change into the package's settings.
 */
public class MyTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] columnNames = { "Level", "2Console", "2cmLog", "2Swing",
			"Severity", "Trace", "Bold" };
	private static final String[] rowNames = { "Information", "Warning", "Error", "Fatal",
			"Debug" };

	private PackageSettings packageSettings;
	private Object[][] data = new Object[rowNames.length][columnNames.length];

	/**
	 * @param packageSettings
	 *            the settings shown, e.g. {@link Message#getPackage()}
	 */
	public MyTableModel(PackageSettings packageSettings) {
		this.packageSettings = packageSettings;
		for (int row = 0; row < rowNames.length; row++) {
			data[row][0] = rowNames[row];
			for (int column = 1; column < columnNames.length; column++) {
				data[row][column] = Boolean.valueOf(packageSettings.get(row, column - 1));
			}
		}
		addTableModelListener(new CheckBoxListener());
	}

	public PackageSettings getPackageSettings() {
		return packageSettings;
	}

	@Override
	public int getRowCount() {
		return rowNames.length;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return (column == 0) ? String.class : Boolean.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column > 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return data[row][column];
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		data[row][column] = value;
		fireTableCellUpdated(row, column);
	}
}
