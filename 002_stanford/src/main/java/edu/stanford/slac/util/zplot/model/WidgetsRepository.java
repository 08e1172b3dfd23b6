/*
 * Builds a new widget for each plotted device, so recolouring one widget never changes another. An
 * alarm severity is used as an index into a colour table. The severity must therefore be 0 to 3;
 * any other value throws ArrayIndexOutOfBoundsException. Fixed shapes without a widget class of
 * their own, such as the stopper and the valve, get an anonymous widget. Other devices are
 * coloured by a flag or a count instead.
 */
package edu.stanford.slac.util.zplot.model;

import edu.stanford.slac.util.zplot.cartoon.model.widget.BPMWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.CartoonWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.DQuadWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.DipoleWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.FQuadWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.MarkerWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.ProfileMonitorWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.SolenoidWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.ToroidWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.WireScannerWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.XCorWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.YCorWidget;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * The widgets of the plotted devices. An int severity is an EPICS alarm severity (0 no alarm, 1
 * minor, 2 major, 3 invalid) and gives the widget's colour.
 */
public class WidgetsRepository {
	/**
	 * Indexed by severity: 0 green, 1 amber, 2 red, 3 magenta.
	 */
	private static final Color[] SEVERITY_COLORS = {new Color(0, 160, 0), new Color(230, 190, 0), Color.RED, Color.MAGENTA};

	/**
	 * Recolours the widget passed in and returns that same object, so a new widget can be built
	 * and coloured in one expression.
	 */
	private static CartoonWidget paint(CartoonWidget widget, Color color) {
		widget.setColor(color);
		return widget;
	}

	private static CartoonWidget alarmed(CartoonWidget widget, int sevr) {
		return paint(widget, SEVERITY_COLORS[sevr]);
	}

	/**
	 * The anonymous widget returns the same Shape object for every length. Its null colour is
	 * replaced at once by the severity colour.
	 */
	private static CartoonWidget alarmed(final Shape shape, int sevr) {
		return alarmed(new CartoonWidget(null) {
			@Override
			public Shape getShape(int length) {
				return shape;
			}
		}, sevr);
	}

	public static CartoonWidget getMarkerWidget(int sevr) {
		return alarmed(new MarkerWidget(), sevr);
	}

	public static CartoonWidget getBPMWidget(Color color) {
		return paint(new BPMWidget(), color);
	}

	/**
	 * @param count
	 *            the number of pulses in the toroid's value; 0 draws it grey
	 */
	public static CartoonWidget getToroidWidget(int count) {
		// A count above zero keeps the toroid's own teal; zero or a negative count gives grey.
		return count > 0 ? new ToroidWidget() : paint(new ToroidWidget(), Color.GRAY);
	}

	/**
	 * @param inFit
	 *            1 for a device in the fit (red), 0 for one out of it (grey)
	 */
	public static CartoonWidget getFittedDeviceWidget(int inFit) {
		// Only exactly 1 gives red; any other value, not only 0, gives grey.
		return paint(new BPMWidget(), inFit == 1 ? Color.RED : Color.GRAY);
	}

	public static CartoonWidget getAlarmedXCORWidget(int sevr) {
		return alarmed(new XCorWidget(), sevr);
	}

	public static CartoonWidget getAlarmedYCORWidget(int sevr) {
		return alarmed(new YCorWidget(), sevr);
	}

	public static CartoonWidget getAlarmedSolnWidget(int sevr) {
		return alarmed(new SolenoidWidget(), sevr);
	}

	public static CartoonWidget getAlarmedFQuadWidget(int sevr) {
		return alarmed(new FQuadWidget(), sevr);
	}

	public static CartoonWidget getAlarmedDQuadWidget(int sevr) {
		return alarmed(new DQuadWidget(), sevr);
	}

	public static CartoonWidget getAlarmedDipoleWidget(int sevr) {
		return alarmed(new DipoleWidget(), sevr);
	}

	/** A square 10 x 10. */
	public static CartoonWidget getStopperWidget(int sevr) {
		// The square spans -5 to 5 on both axes, centred on the device's position.
		return alarmed(new Rectangle(-5, -5, 10, 10), sevr);
	}

	/** Two triangles meeting at their tips (a bow tie) 10 x 8. */
	public static CartoonWidget getVacuumValveWidget(int sevr) {
		// The corners run (-5,-4), (5,4), (5,-4), (-5,4), so two edges cross at the origin and
		// form two triangles meeting there.
		return alarmed(new Polygon(new int[] {-5, 5, 5, -5}, new int[] {-4, 4, -4, 4}, 4), sevr);
	}

	public static CartoonWidget getProfMonScreenWidget(int sevr) {
		return alarmed(new ProfileMonitorWidget(), sevr);
	}

	public static CartoonWidget getWireWidget(int sevr) {
		return alarmed(new WireScannerWidget(), sevr);
	}
}
