/*
 * Draws a solenoid as a pink box 12 pixels high across the beam axis; a zero length still gives a
 * 4-pixel box.
 */
package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;

public class SolenoidWidget extends CartoonWidget {
	/**
	 * Box 12 high, at least 4 long.
	 */
	public SolenoidWidget() {
		super(Color.PINK);
	}

	@Override
	public Shape getShape(int length) {
		int l = Math.max(length, 4);
		return new Rectangle(-l / 2, -6, l, 12);
	}
}
