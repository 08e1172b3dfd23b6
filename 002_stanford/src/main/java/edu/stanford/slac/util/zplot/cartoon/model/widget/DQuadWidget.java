package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;

public class DQuadWidget extends CartoonWidget {
	/**
	 * Box 8 high below the beam axis, at least 3 long.
	 */
	public DQuadWidget() {
		super(Color.RED);
	}

	@Override
	public Shape getShape(int length) {
		int l = Math.max(length, 3);
		return new Rectangle(-l / 2, 0, l, 8);
	}
}
