package gov.sns.tools.data;

/**
 * Stand-in for the accelerator toolkit's DataAdaptor (not served): the receiver of the key/value
 * pairs a record writes.
 */
public interface DataAdaptor {
	void setValue(String key, Object value);
}
