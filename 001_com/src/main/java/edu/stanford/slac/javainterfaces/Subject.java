package edu.stanford.slac.javainterfaces;

/**
 * Keeps a list of {@link Observer}s and tells them of each change.
 */
public interface Subject {

	public void addObserver(Observer observer);

	public void removeObserver(Observer observer);

	/**
	 * Calls {@link Observer#update(Subject)} of every observer with this subject.
	 */
	public void notifyObservers();
}
