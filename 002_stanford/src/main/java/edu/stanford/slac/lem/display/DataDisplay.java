/*
 * Plots and tabulates a LEM run's per-device data against z. The constructor builds the tabs
 * through addPane, which keeps each tab's XYSeriesCollection in series in tab order. updateLem
 * clears every series and the table model, refills both from lem.getData() and stamps the progress
 * bar. The charts and the table redraw from those shared models.
 */
package edu.stanford.slac.lem.display;

import edu.stanford.lcls.xal.tools.lem.LEM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Shows LEM's collected data along z in one of four data panes (tabs): 0 the energy profile
 * (live and design), 1 the magnets' live fields (BACT), 2 the fields for the live energy (BLEM),
 * 3 their difference. An optional table beside them lists the devices; a progress bar below.
 */
public class DataDisplay extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTabbedPane panes = new JTabbedPane();
	/**
	 * Entry i holds tab i's series, as addPane appends both together; updateLem's indices 0 to 3
	 * rely on this order.
	 */
	private final List<XYSeriesCollection> series = new ArrayList<XYSeriesCollection>();
	private final DefaultTableModel tableModel = new DefaultTableModel(new String[] {"Device", "z (m)", "E (GeV)", "BACT", "BLEM"}, 0);
	private final JScrollPane table = new JScrollPane(new JTable(tableModel));
	private final JSplitPane display = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panes, table);
	private final JProgressBar progressBar = new JProgressBar();
	private LEM lem = null;

	public DataDisplay(Dimension size) {
		super(new BorderLayout());
		setPreferredSize(size);
		addPane("Energy", "E (GeV)", "Live", "Design");
		addPane("BACT", "BACT", "BACT");
		addPane("BLEM", "BLEM", "BLEM");
		addPane("BACT - BLEM", "BACT - BLEM", "BACT - BLEM");
		// Weight 1 gives all extra width to the chart tabs, so the table keeps its width when the
		// panel is resized.
		display.setResizeWeight(1.);
		progressBar.setStringPainted(true);
		progressBar.setString("");
		add(display, BorderLayout.CENTER);
		add(progressBar, BorderLayout.SOUTH);
	}

	/** Adds a tab plotting the named series against z: lines for two (energies), else points. */
	private void addPane(String title, String yLabel, String... names) {
		XYSeriesCollection collection = new XYSeriesCollection();
		for (String name : names) {
			collection.addSeries(new XYSeries(name));
		}
		series.add(collection);
		// Only the Energy tab names two series (live and design), so it alone gets a line chart
		// with a legend; single-series tabs are scatter plots without one.
		boolean lines = names.length > 1;
		panes.addTab(title, new ChartPanel(lines
				? ChartFactory.createXYLineChart(null, "z (m)", yLabel, collection, PlotOrientation.VERTICAL, true, true, false)
				: ChartFactory.createScatterPlot(null, "z (m)", yLabel, collection, PlotOrientation.VERTICAL, false, true, false)));
	}

	public void setDefaultDataPane(int pane) {
		panes.setSelectedIndex(pane);
	}

	public void useDataTable(boolean use) {
		// Null leaves the split pane with the charts only; passing true puts the same table back.
		display.setRightComponent(use ? table : null);
	}

	public JSplitPane getDisplay() {
		return display;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public void setLEM(LEM lem) {
		this.lem = lem;
	}

	/** Shows the data of lem's last collectData. */
	public void updateLem(LEM lem) {
		setLEM(lem);
		// Old points are cleared first, so a run with fewer devices leaves no stale points behind.
		for (XYSeriesCollection collection : series) {
			for (int i = 0; i < collection.getSeriesCount(); i++) {
				collection.getSeries(i).clear();
			}
		}
		tableModel.setRowCount(0);
		for (LEM.Device d : lem.getData()) {
			// Energies are divided by 1e9 to match the GeV axis, e.g. 1.35e10 becomes 13.5.
			series.get(0).getSeries(0).add(d.z, d.energy/1.e9);
			series.get(0).getSeries(1).add(d.z, d.designEnergy/1.e9);
			// Devices without a field value (NaN) appear in the energy plot only; their table
			// cells are left null rather than NaN.
			if (!Double.isNaN(d.field)) {
				series.get(1).getSeries(0).add(d.z, d.field);
				series.get(2).getSeries(0).add(d.z, d.lemField);
				series.get(3).getSeries(0).add(d.z, d.field - d.lemField);
			}
			tableModel.addRow(new Object[] {d.node.getId(), d.z, d.energy/1.e9,
					Double.isNaN(d.field) ? null : d.field, Double.isNaN(d.field) ? null : d.lemField});
		}
		progressBar.setIndeterminate(false);
		progressBar.setString("Updated " + new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}
}
