/*
 * Draws an undulator as an orange box 10 pixels high across the beam axis; shorter lengths are
 * raised to 10 pixels.
 */
package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;

public class UndulatorWidget extends CartoonWidget {
	/**
	 * Box 10 high, at least 10 long.
	 */
	public UndulatorWidget() {
		super(Color.ORANGE);
	}

	@Override
	public Shape getShape(int length) {
		int l = Math.max(length, 10);
		return new Rectangle(-l / 2, -5, l, 10);
	}
}
