/*
 * Supplies a yellow widget whose shape is one shared triangle, apex (0,6) over base (-3,0)–(3,0),
 * whatever length is asked.
 */
package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;

public class YCorWidget extends CartoonWidget{
	public final static Shape SHAPE = new Polygon( new int[]{0, 3, -3,}, new int[]{6, 0, 0,}, 3);
	
	public YCorWidget() {
		super(Color.YELLOW);
	}

	@Override
	public Shape getShape(int length) {
		return SHAPE;
	}
}
