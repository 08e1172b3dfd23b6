package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Shape;

/**
 * The look of a device: a shape in pixels around the device's position (x along z, y = 0 on the
 * beam axis, y down) and its colour. Used for the beamline cartoon and for the points of the
 * plots.
 */
public abstract class CartoonWidget {
	private Color color;

	public CartoonWidget(Color color) {
		this.color = color;
	}

	/**
	 * @param length
	 *            the device's length in pixels (0 for a device without one)
	 * @return the shape, centred on x = 0
	 */
	public abstract Shape getShape(int length);

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
