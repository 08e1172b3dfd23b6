package gov.sns.tools.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the accelerator toolkit's GenericRecord (not served): a row of a
 * {@link DataTable}, values by key in the order the keys were first set.
 */
public class GenericRecord {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Creates an empty record for the table; {@link DataTable#add(GenericRecord)} puts it in.
	 */
	public GenericRecord(DataTable table) {
	}

	/**
	 * @return every key set, also those set to null
	 */
	public Set keys() {
		return values.keySet();
	}

	public Object valueForKey(String key) {
		return values.get(key);
	}

	/**
	 * @return the value as text, or null
	 */
	public String stringValueForKey(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public void setValueForKey(Object value, String key) {
		values.put(key, value);
	}
}
