package gov.sns.tools.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DataTableTest {

	@Test
	void getRecordsKeepsBoundRecordsInSortOrder() {
		DataTable table = new DataTable();
		String[][] rows = {{"LI21", "BPM", "B", "0"}, {"LI21", "BPM", "A", "2"}, {"LI21", "XCOR", "A", "9"},
				{"LI22", "BPM", "A", "9"}, {"LI21", "BPM", "A", "1"}};
		for (String[] row : rows) {
			GenericRecord r = new GenericRecord(table);
			r.setValueForKey(row[0], "system");
			r.setValueForKey(row[1], "type");
			r.setValueForKey(row[2], "spName");
			r.setValueForKey(row[3], "rbName");
			table.add(r);
		}
		List<String> found = new ArrayList<String>();
		for (Object r : table.getRecords(Map.of("system", "LI21", "type", "BPM"),
				new SortOrdering(new String[] {"spName", "rbName"}))) {
			found.add(((GenericRecord) r).stringValueForKey("spName") + ((GenericRecord) r).stringValueForKey("rbName"));
		}
		assertEquals(List.of("A1", "A2", "B0"), found);
	}
}
