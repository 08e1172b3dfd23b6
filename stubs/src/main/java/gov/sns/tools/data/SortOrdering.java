package gov.sns.tools.data;

import java.util.Comparator;

/**
 * Stand-in for the accelerator toolkit's SortOrdering (not served): orders records by the values
 * of the given keys in turn, ascending, nulls first.
 */
public class SortOrdering implements Comparator<GenericRecord> {
	private final String[] keys;

	public SortOrdering(String[] keys) {
		this.keys = keys;
	}

	public int compare(GenericRecord a, GenericRecord b) {
		Comparator<Comparable> order = Comparator.nullsFirst(Comparator.naturalOrder());
		for (String key : keys) {
			int c = order.compare((Comparable) a.valueForKey(key), (Comparable) b.valueForKey(key));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
