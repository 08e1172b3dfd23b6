package edu.stanford.slac.ezJCA.threadQueue.model;

import edu.stanford.slac.javainterfaces.Observer;

/**
 * Asks the JCA worker thread to work on an event definition (release, get data, start
 * monitors). The Edef is held as an Object, since it belongs to the BSA package; the consumer
 * casts it back.
 */
public class EdefRequest {

	private Object edef;

	/**
	 * @param edef
	 *            the Edef to work on
	 * @param observer
	 *            the requester; no consumer reads it
	 */
	public EdefRequest(Object edef, Observer observer) {
		this.edef = edef;
	}

	public Object getEdef() {
		return edef;
	}
}
