package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;

public class BPMWidget extends CartoonWidget {
	/**
	 * Thin bar 4 x 12; the length is ignored.
	 */
	public BPMWidget() {
		super(Color.BLUE);
	}

	@Override
	public Shape getShape(int length) {
		return new Rectangle(-2, -6, 4, 12);
	}
}
