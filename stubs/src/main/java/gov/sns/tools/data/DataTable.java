package gov.sns.tools.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the accelerator toolkit's DataTable (not served): a small in-memory table of
 * {@link GenericRecord}s.
 */
public class DataTable {
	private final List<GenericRecord> records = new ArrayList<GenericRecord>();

	public void add(GenericRecord record) {
		records.add(record);
	}

	/**
	 * @return the records in the order they were added
	 */
	public Collection records() {
		return records;
	}

	/**
	 * @param bindings key to value; a record is taken when it holds every one
	 * @return the records taken, sorted by the ordering
	 */
	public Collection getRecords(Map bindings, SortOrdering ordering) {
		List<GenericRecord> found = new ArrayList<GenericRecord>();
		for (GenericRecord r : records) {
			boolean match = true;
			for (Object key : bindings.keySet()) {
				match &= Objects.equals(bindings.get(key), r.valueForKey((String) key));
			}
			if (match) {
				found.add(r);
			}
		}
		found.sort(ordering);
		return found;
	}
}
