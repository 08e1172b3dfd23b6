package edu.stanford.slac.ezJCA.threadQueue.model;

import edu.stanford.slac.javainterfaces.Observer;

/**
 * Asks the JCA worker thread to reserve a client event definition or to build one.
 */
public class ClientEdefRequest {

	private String name;
	private int edefNum;
	private boolean useMonitors;
	private Observer observer;

	/**
	 * @param name
	 *            the client's event definition name
	 * @param edefNum
	 *            the event definition number, set after the reservation
	 * @param useMonitors
	 *            whether the devices are monitored
	 * @param observer
	 *            told of new data, may be null
	 */
	public ClientEdefRequest(String name, int edefNum, boolean useMonitors, Observer observer) {
		this.name = name;
		this.edefNum = edefNum;
		this.useMonitors = useMonitors;
		this.observer = observer;
	}

	public String getName() {
		return name;
	}

	public int getEdefNum() {
		return edefNum;
	}

	public void setEdefNum(int edefNum) {
		this.edefNum = edefNum;
	}

	public boolean isUseMonitors() {
		return useMonitors;
	}

	public Observer getObserver() {
		return observer;
	}
}
