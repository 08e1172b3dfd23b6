/*
 * Draws a profile monitor as a magenta diamond whose four corners lie 4 pixels from the device's
 * position along each axis.
 */
package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;

public class ProfileMonitorWidget extends CartoonWidget {
	/**
	 * Diamond 8 x 8; the length is ignored.
	 */
	public ProfileMonitorWidget() {
		super(Color.MAGENTA);
	}

	@Override
	public Shape getShape(int length) {
		return new Polygon(new int[] {0, 4, 0, -4}, new int[] {-4, 0, 4, 0}, 4);
	}
}
