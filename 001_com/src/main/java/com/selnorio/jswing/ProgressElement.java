package com.selnorio.jswing;

import java.awt.Color;
import java.io.Serializable;

/**
 * One block of an AtPartitionedProgressPane: where it starts and ends (percent), its colours, and
 * its label in the legend.
 */
public class ProgressElement implements Serializable {
	public double start;
	public double end;
	public Color background;
	public Color foreground;
	public String label;

	public ProgressElement ( double start, double end )
	{
		this.start = start;
		this.end = end;
	}
}
