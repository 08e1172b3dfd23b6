/*
 * Builds a three-panel plot of beam data against position along the beamline. The panels show
 * horizontal orbit, vertical orbit and charge, drawn over a cartoon of beamline devices. One
 * shared instance holds inputs given through setters: device list, BSA records with a sample
 * index, optional orbit-fit records, out-of-tolerance magnets, obstructions, charge units and name
 * mode. create() turns these into Device arrays for each panel, rebuilds the cartoon only after
 * the device list or name mode changed, works out area spans for labels and sets the title, and
 * draw() repaints. Tooltips shown on the panel select the matching entry in a shared combo box.
 */
package edu.stanford.slac.BPMZPlots;

import edu.stanford.slac.BSA.BSADataRecord;
import edu.stanford.slac.BSADataRecordColorAPI;
import edu.stanford.slac.OrbitData.OrbitData;
import edu.stanford.slac.util.zplot.ZPlot;
import edu.stanford.slac.util.zplot.ZPlotEvent;
import edu.stanford.slac.util.zplot.ZPlotListener;
import edu.stanford.slac.util.zplot.ZPlotPanel;
import edu.stanford.slac.util.zplot.ZPlotUtil;
import edu.stanford.slac.util.zplot.cartoon.model.CartoonDevice;
import edu.stanford.slac.util.zplot.cartoon.model.widget.BPMWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.CavityWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.DQuadWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.DipoleWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.FQuadWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.MarkerWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.ProfileMonitorWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.SolenoidWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.ToroidWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.UndulatorWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.WireScannerWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.XCollimatorWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.XCorWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.YCollimatorWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.YCorWidget;
import edu.stanford.slac.util.zplot.model.Beamline;
import edu.stanford.slac.util.zplot.model.Device;
import edu.stanford.slac.util.zplot.model.WidgetsRepository;

import gov.sns.xal.smf.AcceleratorNode;
import gov.sns.xal.smf.data.XMLDataManager;
import gov.sns.xal.smf.impl.Magnet;
import gov.sns.xal.smf.impl.qualify.OrTypeQualifier;

import java.awt.Color;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;

public class BPMZPlots implements ZPlotListener
{
	/**
	 * Subplot indices for the three panels made by ZPlot(3). create(), the range setters, the axis
	 * override and tooltipShown all use these to pick a panel.
	 */
	public final static int X_PLOT_INDEX = 0;
	public final static int Y_PLOT_INDEX = 1;
	public final static int I_PLOT_INDEX = 2;
	/**
	 * Electrons per 1e9 times this factor gives nanocoulombs. create() first divides a count by
	 * 1e9, so 6.25e9 electrons becomes 6.25 and then 6.25 * 0.1602 = 1.001 nC.
	 */
	public final static double Nel2nC = 1.602E-1;
	// singleton instance
	private static BPMZPlots instance;
	/**
	 * Set from outside this class. While it is null, tooltipShown does nothing. Its items are
	 * expected to read as a device name followed by " X", " Y" or " TMIT".
	 */
	public static JComboBox DEVICES_COMBOBOX;

	/**
	 * Lazy singleton guarded by the class lock. The container is used only on the first call, and
	 * later calls return the same instance whatever container they pass.
	 */
	synchronized public static BPMZPlots getInstance(Container aContainer) {
		if (BPMZPlots.instance == null) {
			BPMZPlots.instance = new BPMZPlots(aContainer);
		}
		return BPMZPlots.instance;
	}

	public ZPlot getZPlot() {
		return zPlot;
	}

	public ZPlotPanel getZPlotPanel() {
		return zPlotPanel;
	}

	private String Title = null;
	private ArrayList<AcceleratorNode> DeviceList = null;
	private ArrayList<BSADataRecord> BSAData = null;
	/**
	 * Which sample of each record's hstValues create() plots. It is clamped per record to that
	 * record's last element.
	 */
	private int BSADataIndex = 0;
	/**
	 * Only element 0 of each fit record is read: hstValues[0] is the fitted position and
	 * cntValues[0] is the in-fit flag.
	 */
	private ArrayList<BSADataRecord> OrbitFitData = null;
	private final ZPlotPanel zPlotPanel;
	private final ZPlot zPlot;
	private String unitsId;
	/**
	 * create() splits these by name into the X, Y and charge panels and sorts each group.
	 */
	private ArrayList<Device> outOfTolMagnets = null;
	private ArrayList<Device> obstructions = null;

	/**
	 * Sets per-panel default ranges, then wraps the plot in a panel whose axis-edit hook keeps the
	 * orbit axes symmetric and the charge axis anchored at zero.
	 */
	private BPMZPlots(Container aContainer)
	{
		// create plot
		zPlot = new ZPlot(3);

		// [-1,1] default range and 'expand if needed' policy on orbit plots
		// and [0,1.2] for I plot
		zPlot.setDefaultVerticalRange(X_PLOT_INDEX, new Range(-1, 1), true);
		zPlot.setDefaultVerticalRange(Y_PLOT_INDEX, new Range(-1, 1), true);
		zPlot.setDefaultVerticalRange(I_PLOT_INDEX, new Range(0, 1.2), true);

		// create panel with provided plot
		zPlotPanel = new ZPlotPanel(aContainer, zPlot) {
			private static final long serialVersionUID = -3177921160141758219L;

			@Override
			protected void axisRangeModified(ValueAxis aValueAxis) {
				// for domain axis do nothing
				if (aValueAxis == zPlot.getDomainAxis()) {
					return;
				}
				// for orbit axis keep it symmetric
				if (aValueAxis == zPlot.getSubplot(X_PLOT_INDEX).getRangeAxis() ||
						aValueAxis == zPlot.getSubplot(Y_PLOT_INDEX).getRangeAxis()) {
					// Uses the larger of the lower bound's magnitude and the raw upper bound. A
					// user range of [-0.5, 2] gives 2 and becomes [-2, 2]. A range of [-3, -1]
					// gives 3 and becomes [-3, 3].
					double rangeUpperAbs = Math.max(Math.abs(aValueAxis.getRange().getLowerBound()), aValueAxis.getRange().getUpperBound());
					aValueAxis.setRange(-rangeUpperAbs, rangeUpperAbs);
				}// end if
				// for TMIT axis keep lower bound at 0
				else if (aValueAxis == zPlot.getSubplot(I_PLOT_INDEX).getRangeAxis()) {
					// A user edit of the charge axis keeps its upper bound, but the lower bound is
					// forced back to 0.
					aValueAxis.setRange(0, aValueAxis.getRange().getUpperBound());
				}// end if
			}
		};
		// Registers this object so tooltipShown runs when the panel shows a tooltip.
		zPlotPanel.addZPlotListener(this);
	}

	public void setDefaultVerticalRange(int PlotIndex, double min, double max, boolean doExtendIfNeeded)
	{
		// Any index other than the three panel indices is ignored without error.
		if ((X_PLOT_INDEX == PlotIndex) || (Y_PLOT_INDEX == PlotIndex) || (I_PLOT_INDEX == PlotIndex)) {
			zPlot.setDefaultVerticalRange(PlotIndex, new Range(min, max), doExtendIfNeeded);
		}
	}

	public void setVerticalRange(int PlotIndex, double min, double max, boolean doExtendIfNeeded)
	{
		if ((X_PLOT_INDEX == PlotIndex) || (Y_PLOT_INDEX == PlotIndex) || (I_PLOT_INDEX == PlotIndex)) {
			zPlot.setVerticalRange(PlotIndex, new Range(min, max), doExtendIfNeeded);
		}
	}

	public String getUnitsId() {
		return unitsId;
	}

	public void setUnitsId(String anUnitsId) {
		this.unitsId = anUnitsId;
	}

	public void setTitle(String aTitle) {
		Title = aTitle;
	}

	public void setDeviceList(ArrayList<AcceleratorNode> DeviceList)
	{
		// Stores the caller's list itself. Clearing cartoonDone makes the next create() rebuild
		// the cartoon for these devices.
		this.DeviceList = DeviceList;
		cartoonDone = false;
	}

	public void setBSAData(ArrayList<BSADataRecord> BSAData, int aBSADataIndex)
	{
		this.BSAData = BSAData;
		// The index applies to every record's hstValues. Records with fewer samples use their last
		// one.
		this.BSADataIndex = aBSADataIndex;
	}

	public void setOrbitFitData(ArrayList<BSADataRecord> OrbitFitData)
	{
		this.OrbitFitData = OrbitFitData;
	}

	public void setMagnetData(ArrayList<Device> aMagnets)
	{
		outOfTolMagnets = aMagnets;
	}

	public void setObstructionData(ArrayList<Device> aObstructions)
	{
		this.obstructions = aObstructions;
	}

	private boolean cartoonDone = false;

	private String TMITUnits = null;

	public void setTMITUnits(String aTMITUnits)
	{
		// create() compares this against "nC" and "TMIT/TMITref". Any other value leaves counts in
		// units of 1e9 electrons and is used in the axis label as given.
		TMITUnits = new String(aTMITUnits);
	}

	private boolean MADToolTips = true;

	/**
	 * Changing the name mode (or the device list) clears cartoonDone so the next create rebuilds
	 * the cartoon with the new names.
	 */
	public void setMADToolTips(boolean TorF)
	{
		if (this.MADToolTips == TorF) {
			return;
		}
		this.MADToolTips = TorF;
		cartoonDone = false;
	}

	/**
	 * The physics name is the default. When MAD names are off, the one-shot name is used if it is
	 * non-empty.
	 */
	private String getDeviceName(BSADataRecord element)
	{
		if (null == element) {
			return null;
		}
		String Name = new String(element.getPhysicsName());
		if (MADToolTips == false) {
			if (element.getOneShotName().length() > 0) {
				Name = new String(element.getOneShotName());
			}
		}
		return Name;
	}

	/**
	 * The node id is the default. When MAD names are off, the EId is used if present. Any
	 * exception while reading it is swallowed and the id is kept.
	 */
	private String getDeviceName(AcceleratorNode node)
	{
		if (null == node) {
			return null;
		}
		String Name = new String(node.getId());
		if (MADToolTips == false) {
			try {
				if ((null != node.getEId()) && (node.getEId().length() > 0)) {
					Name = new String(node.getEId());
				}
			} catch (Exception e) {
			}
		}
		return Name;
	}

	/**
	 * Does nothing until BSA data is set. Once it is set, the device list and TMIT units must also
	 * be set, because both are dereferenced below. Each call rebuilds every series from the
	 * current inputs.
	 */
	public void create(boolean canUserChangeTitle)
	{
		if (null == BSAData) {
			return;
		}
		boolean firstXinFit = true;
		boolean firstYinFit = true;
		double TMIT2Display;
		Device bpm, toro;
		AcceleratorNode n;
		// Returns at once unless the device list or name mode changed since the last build.
		createCartoon();
		int i;
		ArrayList<Device> xOrbit = new ArrayList<Device>(1000);
		ArrayList<Device> yOrbit = new ArrayList<Device>(1000);
		ArrayList<Device> iOrbit = new ArrayList<Device>(1000);
		ArrayList<Device> Markers = new ArrayList<Device>(1000);
		for (i = 0; i < DeviceList.size(); i++) {
			n = DeviceList.get(i);
			// Nodes whose text form starts with "Begin" become zero-height markers and skip data
			// matching. They appear as the marker series on both orbit panels.
			if (0 == n.toString().indexOf("Begin")) {
				bpm = new Device(getDeviceName(n), n.getZOffset(), 0, WidgetsRepository.getMarkerWidget(0));
				Markers.add(bpm);
				continue;
			} else
				for (BSADataRecord element : BSAData) {
					// Clamps to the record's last sample. With BSADataIndex 5 and three samples,
					// index is 2. An empty hstValues gives -1, and that record is skipped.
					int index = Math.min(BSADataIndex, element.hstValues.length - 1);
					if (index >= 0) {
						if (n.getId().equals(element.getPhysicsName())) {
							if (element.getAttribute().equals("X")) {
								if (n.getType().contains("BPM")) {
									bpm = new Device(getDeviceName(element), n.getZOffset(), element.hstValues[index],
											WidgetsRepository.getBPMWidget(BSADataRecordColorAPI.getSLAColor(element)));
									// The X point is drawn black only when the plot background is
									// the same Color.WHITE object. Otherwise it takes the record's
									// SLA color.
									if (Color.WHITE == BPMZPlots.this.zPlot.getBackgroundPaint()) {
										bpm.getWidget().setColor(Color.BLACK);
									} // end if
									else {
										bpm.getWidget().setColor(BSADataRecordColorAPI.getSLAColor(element));
									}// end else
									xOrbit.add(bpm);
								}
							}
							if (element.getAttribute().equals("Y")) {
								if (n.getType().contains("BPM")) {
									bpm = new Device(getDeviceName(element), n.getZOffset(), element.hstValues[index],
											WidgetsRepository.getBPMWidget(BSADataRecordColorAPI.getSLAColor(element)));
									yOrbit.add(bpm);
								}
							}
							if (element.getAttribute().equals("TMIT")) {
								if (n.getType().contains("BPM")) {
									TMIT2Display = element.hstValues[index];
									// Raw counts are divided by 1e9. A value of 2.5e9 becomes 2.5,
									// or 2.5 * 0.1602 = 0.4005 in nC mode. Ratio mode puts back
									// the raw value unchanged.
									TMIT2Display = element.hstValues[index] / 1000000000;
									if (TMITUnits.equals("nC")) {
										TMIT2Display *= Nel2nC;
									} // end if
									else if (TMITUnits.equals("TMIT/TMITref")) {
										TMIT2Display = element.hstValues[index];
									} // end else if
									// Unlike the orbit points, the charge point carries the
									// record's area, which the label override uses.
									bpm = new Device(getDeviceName(element), element.getArea(), n.getZOffset(), TMIT2Display,
											WidgetsRepository.getBPMWidget(BSADataRecordColorAPI.getSLAColor(element))) {
										public String getDisplayLabel()
										{
											String name = getName();
											// Trims labels. A name like "ABC:TMIT" shows as "ABC".
											// A name starting with "bpm" loses its first three
											// characters, plus two more when those two match the
											// area's last two characters. With area "XX21",
											// "BPM21Q" shows as "Q".
											if (name.toLowerCase().contains(":tmit")) {
												return name.substring(0, name.toLowerCase().indexOf((":tmit")));
											} else if (name.toLowerCase().startsWith("bpm")) {
												// also drop the area suffix when the name repeats it
												if ((getArea().length() > 2) && (name.length() > 4)
														&& getArea().substring(getArea().length() - 2, getArea().length())
																.equalsIgnoreCase(name.substring(3, 5))) {
													return name.substring(5);
												} // end if
												else {
													return name.substring(3);
												}// end else
											}
											return name;
										}
									};
									iOrbit.add(bpm);
								}
								if (n.getType().contains("TORO")) {
									TMIT2Display = element.hstValues[index] / 1000000000;
									if (TMITUnits.equals("nC")) {
										TMIT2Display *= Nel2nC;
									} // end if
									else if (TMITUnits.equals("TMIT/TMITref")) {
										TMIT2Display = element.hstValues[index];
									} // end else if
									toro = new Device(getDeviceName(element), n.getZOffset(), TMIT2Display,
											WidgetsRepository.getToroidWidget((int) element.cntValues[index])) {
										public String getDisplayLabel()
										{
											String name = getName();
											if (name.toLowerCase().contains(":tmit")) {
												return name.substring(0, name.toLowerCase().indexOf((":tmit")));
											}
											return name;
										}
									};
									iOrbit.add(toro);
								}
							}// end if attribute=TMIT
						}
					} // end if
				}
		}
		ArrayList<Device> xFitOrbit = new ArrayList<Device>(1000);
		ArrayList<Device> yFitOrbit = new ArrayList<Device>(1000);
		if (null != OrbitFitData) {
			for (i = 0; i < DeviceList.size(); i++) {
				n = DeviceList.get(i);
				for (BSADataRecord element : OrbitFitData) {
					if (n.getId().equals(element.getPhysicsName())) {
						// A flag of 1 marks a BPM that is in the fit. The first in-fit BPM seen in
						// each plane is drawn with widget 0 instead. The first-flags persist over
						// the whole loop, so this happens only once per plane.
						int inFit = (int) element.cntValues[0];
						if (element.getAttribute().equals("X")) {
							if (inFit == 1) {
								if (firstXinFit) {
									inFit = 0;
									firstXinFit = false;
								}
							}
							if (n.getType().contains("BPM")) {
								bpm = new Device(getDeviceName(element), n.getZOffset(), element.hstValues[0],
										WidgetsRepository.getFittedDeviceWidget(inFit));
								xFitOrbit.add(bpm);
							}
						}
						if (element.getAttribute().equals("Y")) {
							if (inFit == 1) {
								if (firstYinFit) {
									inFit = 0;
									firstYinFit = false;
								}
							}
							if (n.getType().contains("BPM")) {
								bpm = new Device(getDeviceName(element), n.getZOffset(), element.hstValues[0],
										WidgetsRepository.getFittedDeviceWidget(inFit));
								yFitOrbit.add(bpm);
							}
						}
					}
				}
			}
		}
		ArrayList<Device> xMagnets = new ArrayList<Device>(1000);
		ArrayList<Device> yMagnets = new ArrayList<Device>(1000);
		ArrayList<Device> tMagnets = new ArrayList<Device>(1000);
		if (null != outOfTolMagnets) {
			for (Device element : outOfTolMagnets) {
				// Names are tested for X before Y. A name starting with X goes to the X panel even
				// if it contains YCOR, and names matching neither go to the charge panel.
				if (element.getName().contains("XCOR") || element.getName().startsWith("X")) {
					xMagnets.add(element);
				} else if (element.getName().contains("YCOR") || element.getName().startsWith("Y")) {
					yMagnets.add(element);
				} else {
					tMagnets.add(element);
				}
			}
		}
		Device[] xMagnetData = xMagnets.toArray(new Device[xMagnets.size()]);
		// Each group is sorted by Device's natural ordering before plotting.
		Arrays.sort(xMagnetData);
		Device[] yMagnetData = yMagnets.toArray(new Device[yMagnets.size()]);
		Arrays.sort(yMagnetData);
		Device[] tMagnetData = tMagnets.toArray(new Device[tMagnets.size()]);
		Arrays.sort(tMagnetData);
		ArrayList<Device> tObstructions = new ArrayList<Device>(1000);
		if (null != obstructions) {
			for (Device element : obstructions) {
				tObstructions.add(element);
			}
		}
		Device[] tObstructionData = tObstructions.toArray(new Device[tObstructions.size()]);
		Arrays.sort(tObstructionData);
		Device[] xData = xOrbit.toArray(new Device[xOrbit.size()]);
		Device[] yData = yOrbit.toArray(new Device[yOrbit.size()]);
		Device[] iData = iOrbit.toArray(new Device[iOrbit.size()]);
		Device[] MarkerData = Markers.toArray(new Device[Markers.size()]);
		Device[] xFitData = xFitOrbit.toArray(new Device[xFitOrbit.size()]);
		Device[] yFitData = yFitOrbit.toArray(new Device[yFitOrbit.size()]);

		// add all devices to the plot
		XYPlot xPlot = zPlot.getSubplot(X_PLOT_INDEX);
		zPlot.setSubplotLabel(X_PLOT_INDEX, "X");

		XYPlot yPlot = zPlot.getSubplot(Y_PLOT_INDEX);
		zPlot.setSubplotLabel(Y_PLOT_INDEX, "Y");

		XYPlot iPlot = zPlot.getSubplot(I_PLOT_INDEX);
		zPlot.setSubplotLabel(I_PLOT_INDEX, "TMIT");

		// Series slots on each orbit panel are: 0 for measured points, 1 for markers, 2 for the
		// fit and 3 for magnets. On the charge panel they are: 0 for data, 1 for magnets and 2 for
		// obstructions. The renderer tweaks below address these same slots.
		zPlot.setDevices(xPlot, xData, 0, ZPlot.RendererType.FEATHER);
		zPlot.setDevices(xPlot, MarkerData, 1, ZPlot.RendererType.LINE);
		zPlot.setDevices(xPlot, xFitData, 2, ZPlot.RendererType.LINE);
		zPlot.setDevices(xPlot, xMagnetData, 3, ZPlot.RendererType.LINE);

		zPlot.setDevices(yPlot, yData, 0, ZPlot.RendererType.FEATHER);
		zPlot.setDevices(yPlot, MarkerData, 1, ZPlot.RendererType.LINE);
		zPlot.setDevices(yPlot, yFitData, 2, ZPlot.RendererType.LINE);
		zPlot.setDevices(yPlot, yMagnetData, 3, ZPlot.RendererType.LINE);

		zPlot.setDevices(iPlot, iData, 0, ZPlot.RendererType.FEATHER);
		zPlot.setDevices(iPlot, tMagnetData, 1, ZPlot.RendererType.LINE);
		zPlot.setDevices(iPlot, tObstructionData, 2, ZPlot.RendererType.LINE);

		// customize the plots
		XYLineAndShapeRenderer renderer = null;
		// Fit series are drawn as bare lines. Magnet and obstruction series are drawn as bare
		// shapes. Each cast expects a LINE series to use an XYLineAndShapeRenderer.
		renderer = (XYLineAndShapeRenderer) xPlot.getRenderer(2);
		renderer.setBaseShapesVisible(false);
		renderer = (XYLineAndShapeRenderer) yPlot.getRenderer(2);
		renderer.setBaseShapesVisible(false);
		renderer = (XYLineAndShapeRenderer) xPlot.getRenderer(3);
		renderer.setBaseLinesVisible(false);
		renderer = (XYLineAndShapeRenderer) yPlot.getRenderer(3);
		renderer.setBaseLinesVisible(false);
		renderer = (XYLineAndShapeRenderer) iPlot.getRenderer(1);
		renderer.setBaseLinesVisible(false);
		renderer = (XYLineAndShapeRenderer) iPlot.getRenderer(2);
		renderer.setBaseLinesVisible(false);
		// end customize

		// customize axises
		xPlot.getRangeAxis().setLabel("X (mm)");
		yPlot.getRangeAxis().setLabel("Y (mm)");
		if (TMITUnits.equals("TMIT/TMITref")) {
			iPlot.getRangeAxis().setLabel(TMITUnits);
		} else {
			iPlot.getRangeAxis().setLabel("TMIT (" + TMITUnits + ")");
		}
		// Splits the line into areas using the BPM and toroid nodes that have TMIT records. When a
		// new non-empty area appears, the previous area ends halfway between the last device z and
		// the current one. For example, with A's last device at 100 and B's first at 120, the
		// boundary is at 110.
		ArrayList<String> Areas = new ArrayList<String>();
		ArrayList endingZs = new ArrayList<Double>();
		String Area = null;
		n = null;
		double prevZOffset = 0;
		for (i = 0; i < DeviceList.size(); i++) {
			n = DeviceList.get(i);
			if ((null != n.getId()) && ((n.getType().contains("BPM")) || (n.getType().contains("TORO")))) {
				for (BSADataRecord element : BSAData) {
					if (n.getId().equals(element.getPhysicsName())) {
						if (element.getAttribute().equals("TMIT")) {
							if (element.getArea().equals(Area) == false && (element.getArea().length() > 0)) {
								if (null != Area) {
									endingZs.add(prevZOffset + (n.getZOffset() - prevZOffset) / 2);
								}
								Area = element.getArea();
								Areas.add(Area);
							}
							prevZOffset = n.getZOffset();
						}
					}
				}
			}
		}
		// The last area ends at the z of the final node in the device list, so Areas and endingZs
		// end up the same length. An area that reappears after another one gets a second entry.
		endingZs.add(n.getZOffset());
		Beamline[] beamlines = new Beamline[Areas.size()];
		double start = 0.0;
		for (i = 0; i < beamlines.length; i++) {
			// Each span starts where the previous one ended, and the first starts at z = 0.
			beamlines[i] = new Beamline(Areas.get(i), start, Double.valueOf(endingZs.get(i).toString()));
			start = beamlines[i].getEndZ();
		}

		// Device and area labels are drawn only in "BPM names" mode, or when no mode is set. Any
		// other mode clears them.
		if (null == unitsId || unitsId.equals("BPM names")) {
			zPlot.labelDevices(iData, beamlines);
		} else {
			zPlot.labelDevices(null, null);
		}
		// set plot panel title
		zPlotPanel.setTitle(Title);
		zPlotPanel.setCanUserChangeTitle(canUserChangeTitle);

	}

	public void draw()
	{
		zPlotPanel.repaint();
	}

	/**
	 * Counts matching nodes first so the widget array has an exact size. The type tests in both
	 * passes must stay identical, or j will run past the array or leave empty slots.
	 */
	private void createCartoon()
	{
		if (cartoonDone) {
			return;
		}
		if (null == DeviceList) {
			return;
		}

		// calculate device count which will have widgets
		int i, j;
		AcceleratorNode node;
		int count = 0;
		for (i = 0; i < DeviceList.size(); i++) {
			node = DeviceList.get(i);
			if (node.getType().contains("BPM")) {
				count++;
			} else if (node.getType().equals("TORO")) {
				count++;
			} else if (node.getType().equals("USEG")) {
				count++;
			} else if (node.getType().equals("XCOR")) {
				count++;
			} else if (node.getType().equals("YCOR")) {
				count++;
			} else if (node.getType().equals("SOLE")) {
				count++;
			} else if (node.getType().equals("QUAD")) {
				count++;
			} else if (node.getType().equals("Bnch")) {
				count++;
			} else if (node.getType().equals("XBEND")) {
				count++;
			} else if (node.getType().equals("YBEND")) {
				count++;
			} else if (node.getType().equals("BY2")) {
				count++;
			} else if (node.getType().equals("PROF")) {
				count++;
			} else if (node.getType().equals("MARK")) {
				count++;
			} else if (node.getType().equals("marker")) {
				count++;
			} else if (node.getType().equals("WIRE")) {
				count++;
			} else if (node.getType().equals("ECOL")) {
				count++;
			} else if (node.getType().equals("COLL")) {
				count++;
			} else if ((node.getType().equals("INST") == false) && (node.getType().equals("LRG") == false)) {
				// Types outside the list are reported on standard output and left out of the
				// cartoon. INST and LRG are skipped without a message.
				System.out.println("Not sure how to add " + node.getId() + " " + node.getEId() + " to cartoon.  Type=" + node.getType());
			}
		}

		// create the array of cartoon widgets
		CartoonDevice[] devices2Draw = new CartoonDevice[count];
		j = 0;
		for (AcceleratorNode element : DeviceList) {
			if (element.getType().contains("BPM")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), new BPMWidget());
			} else if (element.getType().equals("TORO")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), new ToroidWidget());
			} else if (element.getType().equals("USEG")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), new UndulatorWidget());
			} else if (element.getType().equals("XCOR")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), new XCorWidget());
			} else if (element.getType().equals("YCOR")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), new YCorWidget());
			} else if (element.getType().equals("SOLE")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
						new SolenoidWidget());
			} else if (element.getType().equals("QUAD")) {
				// A negative default field draws a defocusing quad. Zero or positive draws a
				// focusing one. The cast expects every QUAD node to be a Magnet.
				Magnet q = (Magnet) element;
				if (q.getDfltField() < 0) {
					devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
							new DQuadWidget());
				} else {
					devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
							new FQuadWidget());
				}
			} else if (element.getType().equals("Bnch")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
						new CavityWidget());
			} else if (element.getType().equals("XBEND")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
						new DipoleWidget());
			} else if (element.getType().equals("YBEND")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
						new DipoleWidget());
			} else if (element.getType().equals("BY2")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
						new DipoleWidget());
			} else if (element.getType().equals("PROF")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
						new ProfileMonitorWidget());
			} else if (element.getType().equals("MARK")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
						new MarkerWidget());
			} else if (element.getType().equals("marker")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
						new MarkerWidget());
			} else if (element.getType().equals("WIRE")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
						new WireScannerWidget());
			} else if (element.getType().equals("ECOL")) {
				devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
						new XCollimatorWidget());
			} else if (element.getType().equals("COLL")) {
				// A collimator whose id contains "Y" is drawn as vertical, and any other as
				// horizontal.
				if (element.getId().contains("Y")) {
					devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
							new YCollimatorWidget());
				} else {
					devices2Draw[j++] = new CartoonDevice(getDeviceName(element), element.getZOffset(), element.getLength(),
							new XCollimatorWidget());
				}
			}
		}

		// set the cartoon widgets on the plot
		this.zPlot.setCartoonDevices(devices2Draw);

		// Set only after the widgets are installed, so an exception above leaves the next call to
		// try again.
		cartoonDone = true;
	}

	/**
	 * Plots the newest orbit of the default EDEF (OrbitData) at the BPMs and toroids of the
	 * default lattice.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame("BPM Z Plots");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		BPMZPlots plots = BPMZPlots.getInstance(frame.getContentPane());
		// Limits the default lattice to BPM and toroid nodes, so the cartoon shows only those two
		// types.
		plots.setDeviceList(new ArrayList<AcceleratorNode>(XMLDataManager.loadDefaultAccelerator()
				.getAllNodesWithQualifier(new OrTypeQualifier().or("BPM").or("TORO"))));
		OrbitData orbitData = new OrbitData();
		orbitData.acquireEdefBuffers();
		// Uses sample 0 of each record from the first absolute orbit.
		plots.setBSAData(orbitData.getAbsoluteOrbit(1), 0);
		plots.setTMITUnits("nC");
		// create() must run before draw(), since draw() only repaints what create() set up.
		plots.create(false);
		plots.draw();
		frame.setSize(1024, 768);
		frame.setVisible(true);
	}

	@Override
	public void tooltipShown(ZPlotEvent arg0) {
		if(DEVICES_COMBOBOX == null) return;
		ZPlotPanel srcPlotPanel = arg0.getSource();
		String tooltip = srcPlotPanel.getLastToolTip();
		if(tooltip == null) return;
		StringBuffer sb = new StringBuffer(tooltip);
		String deviceName = null;
		try {
			// Removes the leading "<html><p>" and everything from the first "(". For example,
			// "<html><p>Q1 (3.2)" gives "Q1". If there is no "(", the second delete throws, and
			// the buffer is used as it stands with the prefix already gone.
			deviceName = sb.delete(0, "<html><p>".length()).delete(sb.indexOf("("), sb.length()).toString().trim();
		} catch (Exception e) {
			deviceName = sb.toString();
		}
		// The suffix follows the last selected panel. Any index outside the three leaves the combo
		// box unchanged.
		int lastSelectedSubplotIndex = ZPlotUtil.getSelectedSubplotIndex(zPlot);
		String suffix = null;
		switch (lastSelectedSubplotIndex) {
			case X_PLOT_INDEX:
				suffix = " X";
				break;
			case Y_PLOT_INDEX:
				suffix = " Y";
				break;
			case I_PLOT_INDEX:
				suffix = " TMIT";
				break;
			default:
				return;
		}
		// Selects the entry named by device and plane, such as "Q1 X" from the horizontal panel.
		DEVICES_COMBOBOX.setSelectedItem(deviceName.concat(suffix));
	}

	@Override
	public void zoomCompleted(ZPlotEvent anEvent) {
	}
}
