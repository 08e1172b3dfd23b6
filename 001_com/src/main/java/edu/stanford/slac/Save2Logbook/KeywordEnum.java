package edu.stanford.slac.Save2Logbook;

/**
 * The keyword of a {@link LogbookEntry}.
 */
public enum KeywordEnum {
	NONE
}
