package edu.stanford.slac.ezJCA.threadQueue.model;

import edu.stanford.slac.javainterfaces.Observer;

/**
 * Asks the JCA worker thread for a ChannelMonitorWrapper (or for a get of the named channel).
 */
public class ChannelMonitorWrapperRequest {

	private String name;
	private boolean createMonitor;
	private Observer observer;

	/**
	 * @param name
	 *            the PV name
	 * @param createMonitor
	 *            whether the wrapper monitors the channel
	 * @param observer
	 *            told of each monitor event, may be null
	 */
	public ChannelMonitorWrapperRequest(String name, boolean createMonitor, Observer observer) {
		this.name = name;
		this.createMonitor = createMonitor;
		this.observer = observer;
	}

	public String getName() {
		return name;
	}

	public boolean isCreateMonitor() {
		return createMonitor;
	}

	public Observer getObserver() {
		return observer;
	}
}
