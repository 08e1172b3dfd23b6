/*
 * Draws a toroid as a teal circle 8 pixels across, centred on the device's position; the device's
 * length changes nothing.
 */
package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class ToroidWidget extends CartoonWidget {
	/**
	 * Ring of diameter 8; the length is ignored.
	 */
	public ToroidWidget() {
		super(new Color(0, 150, 150));
	}

	@Override
	public Shape getShape(int length) {
		return new Ellipse2D.Double(-4, -4, 8, 8);
	}
}
