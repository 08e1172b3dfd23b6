package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;

public class DipoleWidget extends CartoonWidget {
	/**
	 * Box 6 high across the beam axis, at least 3 long.
	 */
	public DipoleWidget() {
		super(Color.BLUE);
	}

	@Override
	public Shape getShape(int length) {
		int l = Math.max(length, 3);
		return new Rectangle(-l / 2, -3, l, 6);
	}
}
