package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;

public class FQuadWidget extends CartoonWidget {
	/**
	 * Box 8 high above the beam axis, at least 3 long.
	 */
	public FQuadWidget() {
		super(Color.RED);
	}

	@Override
	public Shape getShape(int length) {
		int l = Math.max(length, 3);
		return new Rectangle(-l / 2, -8, l, 8);
	}
}
