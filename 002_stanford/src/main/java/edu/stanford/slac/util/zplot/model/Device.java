package edu.stanford.slac.util.zplot.model;

import edu.stanford.slac.util.zplot.cartoon.model.widget.CartoonWidget;

/**
 * A point of a z-plot: a named device at z with a value, drawn with its widget. Devices order by
 * z.
 */
public class Device implements Comparable<Device> {
	private final String name;
	private final String area;
	private final double z;
	private final double value;
	private final CartoonWidget widget;

	public Device(String name, double z, double value, CartoonWidget widget) {
		this(name, "", z, value, widget);
	}

	public Device(String name, String area, double z, double value, CartoonWidget widget) {
		this.name = name;
		this.area = area;
		this.z = z;
		this.value = value;
		this.widget = widget;
	}

	public String getName() {
		return name;
	}

	public String getArea() {
		return area;
	}

	public double getZ() {
		return z;
	}

	public double getValue() {
		return value;
	}

	public CartoonWidget getWidget() {
		return widget;
	}

	/**
	 * @return the label written under the device in the cartoon; the name
	 */
	public String getDisplayLabel() {
		return name;
	}

	/**
	 * @return the tooltip, <code>&lt;html&gt;&lt;p&gt;NAME (</code>z<code>) </code>value...
	 */
	public String getToolTip() {
		return String.format("<html><p>%s (z = %.3f m) %.4g</p></html>", name, z, value);
	}

	@Override
	public int compareTo(Device o) {
		return Double.compare(z, o.z);
	}
}
