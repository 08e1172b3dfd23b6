/*
 * Draws a wire scanner as a green X made of two diagonals, each 8 pixels wide and 8 pixels high.
 */
package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

public class WireScannerWidget extends CartoonWidget {
	/**
	 * Cross of two lines 8 x 8; the length is ignored.
	 */
	public WireScannerWidget() {
		super(new Color(0, 150, 0));
	}

	@Override
	public Shape getShape(int length) {
		GeneralPath p = new GeneralPath(new Line2D.Double(-4, -4, 4, 4));
		// Passing false to append starts the second diagonal as its own stroke instead of joining
		// it to the end of the first.
		p.append(new Line2D.Double(-4, 4, 4, -4), false);
		return p;
	}
}
