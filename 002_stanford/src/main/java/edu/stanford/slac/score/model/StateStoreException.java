package edu.stanford.slac.score.model;

/**
 * Thrown when a snapshot cannot be stored in the SCORE database.
 */
public class StateStoreException extends Exception {

	public StateStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
