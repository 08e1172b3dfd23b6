package edu.stanford.slac.Save2Logbook;

/**
 * The severity of a {@link LogbookEntry}.
 */
public enum SeverityEnum {
	NONE
}
