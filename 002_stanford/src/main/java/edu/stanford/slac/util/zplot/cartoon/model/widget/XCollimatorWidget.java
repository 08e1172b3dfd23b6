package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class XCollimatorWidget extends CartoonWidget {
	/**
	 * Jaws beside the beam axis: two boxes 3 x 8 at x = -5 and 5, seen from above; the length is ignored.
	 */
	public XCollimatorWidget() {
		super(Color.DARK_GRAY);
	}

	@Override
	public Shape getShape(int length) {
		GeneralPath p = new GeneralPath(new Rectangle(-5, -4, 3, 8));
		p.append(new Rectangle(2, -4, 3, 8), false);
		return p;
	}
}
