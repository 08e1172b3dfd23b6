/*
 * Draws a cavity as a light blue rounded box 10 pixels high, centred on the device's position and
 * at least 4 pixels long.
 */
package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

public class CavityWidget extends CartoonWidget {
	/**
	 * Rounded box 10 high, at least 4 long.
	 */
	public CavityWidget() {
		super(new Color(150, 150, 255));
	}

	@Override
	public Shape getShape(int length) {
		int l = Math.max(length, 4);
		// Integer division puts odd lengths one pixel right of centre: l = 5 gives -l / 2 = -2, so
		// the box spans x = -2 to 3.
		return new RoundRectangle2D.Double(-l / 2, -5, l, 10, 4, 4);
	}
}
