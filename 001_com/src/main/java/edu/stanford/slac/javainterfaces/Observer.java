package edu.stanford.slac.javainterfaces;

/**
 * Is told by a {@link Subject} it observes that the subject has changed.
 */
public interface Observer {

	/**
	 * Called by the subject after each change.
	 * 
	 * @param subject
	 *            the subject that changed
	 */
	public void update(Subject subject);
}
