package edu.stanford.slac.Save2Logbook;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.UniqueFileName.UniqueFileName;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * An entry in the electronic logbook: a picture of a component with author, title, comments,
 * severity, location and keyword. The logbook is its drop folder, named by the system property
 * logbook.dir (the working directory without it): the entry is written there at once as
 * Logbook-yyyy.MM.dd-HHmmss.png and a text file of the same name ending in .txt.
 */
public class LogbookEntry {

	/**
	 * Writes the entry; success or failure goes to Message.
	 * 
	 * @param wholeFrame
	 *            true for a picture of the frame, false for one of the panel
	 * @param panel
	 *            the part of the frame pictured when wholeFrame is false
	 * @param frame
	 *            the application's frame; its title stands in for a null title
	 * @param reserved1
	 *            given as null by every caller, unused by the drop folder
	 * @param reserved2
	 *            given as null by every caller, unused by the drop folder
	 * @param author
	 *            the author; null gives the user's name
	 * @param title
	 *            the title
	 * @param comments
	 *            the comments; null gives none
	 */
	public LogbookEntry(Boolean wholeFrame, Component panel, Frame frame, Object reserved1, Object reserved2,
			String author, String title, String comments,
			SeverityEnum severity, LocationEnum location, KeywordEnum keyword) {

		Component component = wholeFrame.booleanValue() ? frame : panel;
		String dir = System.getProperty("logbook.dir", ".");
		new File(dir).mkdirs();
		UniqueFileName fileName = new UniqueFileName(dir, "Logbook", "png");
		// names are unique to the second: a later second is taken while the name is in use
		while (new File(fileName.get()).exists()) fileName.setDate(new Date(fileName.getDate().getTime() + 1000));
		String imageFile = fileName.get();
		fileName.setExtension("txt");
		String textFile = fileName.get();

		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		component.paint(graphics);
		graphics.dispose();

		try (PrintWriter text = new PrintWriter(textFile)) {
			ImageIO.write(image, "png", new File(imageFile));
			text.println("Author: " + (author != null ? author : System.getProperty("user.name")));
			text.println("Title: " + (title != null ? title : frame.getTitle()));
			text.println("Severity: " + severity);
			text.println("Location: " + location);
			text.println("Keyword: " + keyword);
			text.println("Image: " + new File(imageFile).getName());
			text.println("Comments:");
			text.println(comments != null ? comments : "");
			Message.info("Logbook entry written to " + textFile);
		} catch (IOException e) {
			Message.error("Logbook entry not written: " + e);
		}
	}
}
