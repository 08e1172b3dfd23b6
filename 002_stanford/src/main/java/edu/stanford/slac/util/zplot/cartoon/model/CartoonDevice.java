package edu.stanford.slac.util.zplot.cartoon.model;

import edu.stanford.slac.util.zplot.cartoon.model.widget.CartoonWidget;

/**
 * A device of the beamline cartoon: its widget drawn at z (the device's centre) over its length.
 */
public class CartoonDevice {
	private final String name;
	private final double z;
	private final double length;
	private final CartoonWidget widget;

	public CartoonDevice(String name, double z, CartoonWidget widget) {
		this(name, z, 0, widget);
	}

	public CartoonDevice(String name, double z, double length, CartoonWidget widget) {
		this.name = name;
		this.z = z;
		this.length = length;
		this.widget = widget;
	}

	public String getName() {
		return name;
	}

	public double getZ() {
		return z;
	}

	public double getLength() {
		return length;
	}

	public CartoonWidget getWidget() {
		return widget;
	}
}
