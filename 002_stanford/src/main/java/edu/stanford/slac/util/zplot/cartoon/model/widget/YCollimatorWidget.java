package edu.stanford.slac.util.zplot.cartoon.model.widget;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class YCollimatorWidget extends CartoonWidget {
	/**
	 * Jaws above and below the beam axis: two boxes 6 x 4 at y = -6 and 2; the length is ignored.
	 */
	public YCollimatorWidget() {
		super(Color.DARK_GRAY);
	}

	@Override
	public Shape getShape(int length) {
		GeneralPath p = new GeneralPath(new Rectangle(-3, -6, 6, 4));
		p.append(new Rectangle(-3, 2, 6, 4), false);
		return p;
	}
}
