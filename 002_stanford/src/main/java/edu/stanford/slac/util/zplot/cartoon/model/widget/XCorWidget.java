package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;

public class XCorWidget extends CartoonWidget {
	/**
	 * Triangle pointing along z, tip at (6,0), base from (0,-3) to (0,3); the length is ignored.
	 */
	public XCorWidget() {
		super(Color.YELLOW);
	}

	@Override
	public Shape getShape(int length) {
		return new Polygon(new int[] {6, 0, 0}, new int[] {0, -3, 3}, 3);
	}
}
