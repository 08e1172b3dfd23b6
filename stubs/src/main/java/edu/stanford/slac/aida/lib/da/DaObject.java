package edu.stanford.slac.aida.lib.da;

import edu.stanford.slac.aida.lib.util.common.DaValue;
import edu.stanford.slac.except.AidaInitException;
import edu.stanford.slac.except.UnableToGetDataException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the AIDA client's DaObject (the AIDA CORBA server and its client are not served).
 * {@link #init()} reads the answers from the text file named by the system property
 * <code>aida.data</code>:
 * <pre>
 * # comment; blank lines are skipped
 * QUAD:LI30:201//BDES 12.5                  a scalar: the query, then its value
 * QUAD:LI30:201//IVBU 0.5 2.0 0.01          an array: the query, then its values
 * MARK:VX00:80//twiss;MODE=5 13.64 0 ...    answer while setParam("MODE=5") is set
 * LCLS//elementInfo.byS                     a table: the query alone, then one
 *     OTR2 - OTRS:IN20:571 2100.0 Y         indented line a row, cells split by blanks
 * </pre>
 * Queries and cells hold no blanks. A column, or a line of values, whose entries are all numbers
 * holds Doubles, else Strings. A table is a vector of its column vectors; its rows have equal
 * numbers of cells.
 */
public class DaObject {
	private final Map<String, DaValue> data = new HashMap<String, DaValue>();
	private final List<String> params = new ArrayList<String>();

	public DaObject() {
	}

	/**
	 * Reads the data file named by the system property aida.data.
	 * @throws AidaInitException if it is not set or cannot be read
	 */
	protected void init() throws AidaInitException {
		String file = System.getProperty("aida.data");
		if (file == null) {
			throw new AidaInitException("system property aida.data is not set");
		}
		Map<String, List<String[]>> tables = new HashMap<String, List<String[]>>();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			List<String[]> rows = null;
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty() || line.trim().startsWith("#")) {
					continue;
				}
				String[] cells = line.trim().split("\\s+");
				if (Character.isWhitespace(line.charAt(0))) {
					if (rows == null || (!rows.isEmpty() && rows.get(0).length != cells.length)) {
						throw new AidaInitException(file + ": row outside a table or of another length: " + line);
					}
					rows.add(cells);
				} else if (cells.length == 1) {
					rows = new ArrayList<String[]>();
					tables.put(cells[0], rows);
				} else {
					rows = null;
					DaValue v = new DaValue();
					addValues(v, Arrays.asList(cells).subList(1, cells.length));
					data.put(cells[0], v);
				}
			}
		} catch (IOException e) {
			throw new AidaInitException(file + ": " + e.getMessage());
		}
		for (Map.Entry<String, List<String[]>> t : tables.entrySet()) {
			DaValue v = new DaValue();
			List<String[]> rows = t.getValue();
			for (int j = 0; !rows.isEmpty() && j < rows.get(0).length; j++) {
				List<String> cells = new ArrayList<String>();
				for (String[] row : rows) {
					cells.add(row[j]);
				}
				Vector<Object> column = new Vector<Object>();
				addValues(column, cells);
				v.add(column);
			}
			data.put(t.getKey(), v);
		}
	}

	/**
	 * Clears the parameters set by {@link #setParam(String)}.
	 */
	public void reset() {
		params.clear();
	}

	/**
	 * Adds a parameter (e.g. "MODE=5"); while set, a query is first looked up as
	 * <code>query;param</code>.
	 */
	public void setParam(String param) {
		params.add(param);
	}

	/**
	 * @param type 54 for Double elements, 55 for Float elements
	 */
	public Object[] geta(String query, int type) throws UnableToGetDataException {
		double[] d = getDaValue(query).getAsDoubles();
		Object[] a = type == 54 ? new Double[d.length] : new Float[d.length];
		for (int i = 0; i < d.length; i++) {
			a[i] = type == 54 ? (Object) d[i] : (Object) (float) d[i];
		}
		return a;
	}

	/**
	 * @throws UnableToGetDataException if the data file holds no answer to the query
	 */
	public DaValue getDaValue(String query) throws UnableToGetDataException {
		DaValue v = data.get(params.isEmpty() ? query : query + ";" + String.join(";", params));
		if (v == null) {
			v = data.get(query);
		}
		if (v == null) {
			throw new UnableToGetDataException("no data for " + query);
		}
		return v;
	}

	private static void addValues(Vector<Object> to, List<String> cells) {
		try {
			for (String c : cells) {
				to.add(Double.valueOf(c));
			}
		} catch (NumberFormatException e) {
			to.clear();
			to.addAll(cells);
		}
	}
}
