package edu.stanford.slac.aida.lib.da;

import edu.stanford.slac.aida.lib.util.common.DaValue;
import edu.stanford.slac.except.UnableToGetDataException;

/**
 * Stand-in for the AIDA client's DaReference (the AIDA data service is not served).
 * One query bound to a {@link DaObject}; the type code chooses the form of {@link #geta()}.
 */
public class DaReference {
	private final String query;
	private DaObject da;
	private int type = 0;

	public DaReference(String query, DaObject da) {
		this.query = query;
		this.da = da;
	}

	/**
	 * @param type 0 table, 4 double, 54 double array, 55 float array
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Binds the query to the given data object.
	 */
	public void compile(DaObject da) {
		this.da = da;
	}

	/**
	 * @return the first value as a Double
	 */
	public Object get() throws UnableToGetDataException {
		return Double.valueOf(da.getDaValue(query).getAsDoubles()[0]);
	}

	/**
	 * @return the values as Double[] (type 54) or Float[] (type 55)
	 */
	public Object geta() throws UnableToGetDataException {
		return da.geta(query, type);
	}

	public DaValue getDaValue() throws UnableToGetDataException {
		return da.getDaValue(query);
	}
}
