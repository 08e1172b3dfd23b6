package edu.stanford.slac.Save2Logbook;

/**
 * The location of a {@link LogbookEntry}.
 */
public enum LocationEnum {
	NOTSET
}
