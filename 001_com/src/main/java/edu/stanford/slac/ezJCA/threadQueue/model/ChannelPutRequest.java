package edu.stanford.slac.ezJCA.threadQueue.model;

/**
 * Asks the JCA worker thread to put a double or a String value to the named channel.
 */
public class ChannelPutRequest {

	private String name;
	private Double doubleValue;
	private String stringValue;

	public ChannelPutRequest(String name, Double value) {
		this.name = name;
		this.doubleValue = value;
	}

	public ChannelPutRequest(String name, String value) {
		this.name = name;
		this.stringValue = value;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the double value, null for a String put
	 */
	public Double getDoubleValue() {
		return doubleValue;
	}

	/**
	 * @return the String value, null for a double put
	 */
	public String getStringValue() {
		return stringValue;
	}
}
