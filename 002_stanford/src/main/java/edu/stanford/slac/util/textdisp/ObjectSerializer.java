package edu.stanford.slac.util.textdisp;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * Serializes an object into XML, field by field, for a textdisp stylesheet.
 * Field names are written as they are ("bpm_x" stays &lt;bpm_x&gt;), so a stylesheet reads the
 * names of the fields.
 */
public class ObjectSerializer {
	private final XStream xstream = new XStream(new DomDriver("UTF-8", new NoNameCoder()));

	/**
	 * @return the XStream used, e.g. to set aliases for classes.
	 */
	public XStream getXStream() {
		return xstream;
	}

	/**
	 * @param o the object to serialize
	 * @return the object as XML
	 */
	public String toXML(Object o) {
		return xstream.toXML(o);
	}
}
