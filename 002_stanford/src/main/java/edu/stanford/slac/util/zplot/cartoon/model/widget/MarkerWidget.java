/*
 * Draws a marker as a black vertical line from y = -10 to 10 at the device's position, whatever
 * the device's length.
 */
package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;

public class MarkerWidget extends CartoonWidget {
	/**
	 * Vertical line 20 long; the length is ignored.
	 */
	public MarkerWidget() {
		super(Color.BLACK);
	}

	@Override
	public Shape getShape(int length) {
		return new Line2D.Double(0, -10, 0, 10);
	}
}
