/*
 * Groups GFW constants in nested interfaces: command formats that String.format fills with a URL
 * or PID, status panel sizes, the default frame size, and the labels and tab indexes for the
 * design and extant model views.
 */
package edu.stanford.slac.gfw;

import java.awt.Dimension;

public interface GfwProperties {

	//-------------------
	// Help support
	//-------------------
	
	public interface Help {
		
		/**
		 * The %s receives the help URL, so the browser is started with that URL as its only
		 * argument.
		 */
		public static final String WEB_COMMAND_FORMAT = "firefox %s";
		public static final String DEFAULT_URL = "http://www.google.com";
	}
	
	//-------------------
	// StatusPanel 
	//-------------------
	
	public interface StatusPanel {
		
		public static final int DIVIDER_SIZE = 3;
		
		public static final int MIN_HEIGHT = 60;
		
		public static final String JCONSOLE_COMMAND_FORMAT = "jconsole %s";
	}
	
	//-------------------
	// GfwFrame 
	//-------------------
	
	public interface Frame {
		
		public static final Dimension DEFAULT_SIZE = new Dimension(1024,768);
		
		public static final int MESSAGE_PANE_MIN_HEIGHT = 40;

		//-------------------
		// GfwModelPanel 
		//-------------------

		public interface Model {
			public static final String DESIGN_LABEL = "Design";
			public static final String EXTANT_LABEL = "Extant";

			/**
			 * These indexes pair with the labels above: Design is tab 0 and Extant is tab 1.
			 */
			public final static int DESIGN_INDEX = 0;
			public final static int EXTANT_INDEX = 1;
		}
	}
	
}
