/*
 * Stand-in for the accelerator toolkit's online-model error (the toolkit is not served).
 */
package gov.sns.xal.model;

public class ModelException extends Exception {
	private static final long serialVersionUID = 1L;

	public ModelException(String message) {
		super(message);
	}
}
