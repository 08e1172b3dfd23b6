/*
 * Loads eight small GIF icons from the class path into public final fields, so callers read them
 * through the shared IMAGE_LIST instance; each new instance reads all eight files again.
 */
package com.selnorio.jswing.resources;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class JSwingIcons implements Serializable {
	
	/**
	 * Shared instance whose creation runs every field initializer below, loading all icons when
	 * the class is first initialized.
	 */
	public static JSwingIcons IMAGE_LIST = new JSwingIcons();
	
	/**
	 * The leading slash makes getResource resolve the path from the class path root, not relative
	 * to this class's package.
	 */
	public final ImageIcon LEFT_DOUBLE_ARROW_16 = new ImageIcon(this
			.getClass().getResource(
					"/com/selnorio/jswing/resources/icon/left_double_arrow_16.gif"));
	public final ImageIcon LEFT_ARROW_16 = new ImageIcon(this
			.getClass().getResource(
					"/com/selnorio/jswing/resources/icon/left_arrow_16.gif"));
	public final ImageIcon RIGHT_DOUBLE_ARROW_16 = new ImageIcon(this
			.getClass().getResource(
					"/com/selnorio/jswing/resources/icon/right_double_arrow_16.gif"));

	public final ImageIcon RIGHT_ARROW_16 = new ImageIcon(this
			.getClass().getResource(
					"/com/selnorio/jswing/resources/icon/right_arrow_16.gif"));
	
	public final ImageIcon ARROW_DOWN_16 = new ImageIcon(this
			.getClass().getResource(
					"/com/selnorio/jswing/resources/icon/arrow_down_16.gif"));

	public final ImageIcon ARROW_UP_16 = new ImageIcon(this
			.getClass().getResource(
					"/com/selnorio/jswing/resources/icon/arrow_up_16.gif"));
	
	public final ImageIcon SELNORIO_ICON_SMALL = new ImageIcon(this
			.getClass().getResource(
					"/com/selnorio/jswing/resources/icon/selnorio.gif"));
	
	public final ImageIcon CALENDAR = new ImageIcon(
			this.getClass().getResource(
					"/com/selnorio/jswing/resources/icon/calendar.gif"));
}
