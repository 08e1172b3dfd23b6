/*
 * Stand-in for the accelerator toolkit's model synchronization error (the toolkit is not
 * served): a model input could not be read.
 */
package gov.sns.xal.model.sync;

import gov.sns.xal.model.ModelException;

public class SynchronizationException extends ModelException {
	private static final long serialVersionUID = 1L;

	public SynchronizationException(String message) {
		super(message);
	}
}
