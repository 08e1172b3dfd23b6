package edu.stanford.slac.util.textdisp;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * A text to display: the raw XML data and the same data styled by an XSL stylesheet into an
 * XHTML document.
 */
public class TextDispModel {
	private final String rawData;
	private final String styledData;

	private TextDispModel(String rawData, String styledData) {
		this.rawData = rawData;
		this.styledData = styledData;
	}

	/**
	 * Styles the raw data at once.
	 * @param rawData the XML data
	 * @param xsl the stylesheet turning the data into XHTML; it may include the colour table
	 * <code>colors.xsl</code> of this package by a relative name
	 * @return the model holding both texts
	 * @throws IOException if the stylesheet cannot be read
	 * @throws TransformerException if the stylesheet or the data are not valid
	 */
	public static TextDispModel newDefault(String rawData, URL xsl) throws IOException, TransformerException {
		StringWriter styled = new StringWriter();
		try (InputStream in = xsl.openStream()) {
			Transformer transformer = TransformerFactory.newInstance().newTransformer(
					new StreamSource(in, xsl.toExternalForm()));
			transformer.transform(new StreamSource(new StringReader(rawData)), new StreamResult(styled));
		}
		return new TextDispModel(rawData, styled.toString());
	}

	/**
	 * @return the XML data
	 */
	public String getRawData() {
		return rawData;
	}

	/**
	 * @return the data as an XHTML document
	 */
	public String getStyledData() {
		return styledData;
	}
}
