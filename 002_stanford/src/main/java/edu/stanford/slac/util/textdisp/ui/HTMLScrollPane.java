package edu.stanford.slac.util.textdisp.ui;

import java.awt.Point;

import javax.swing.JScrollPane;

import org.xhtmlrenderer.simple.XHTMLPanel;
import org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler;

/**
 * A simple component to display an HTML + CSS that is already styled. More precisely, the content of the component is 
 * an XHTML document.
 */
public class HTMLScrollPane extends JScrollPane{
	/**
	 *  Mostly due to the "extends Component" inheritance.
	 */
	private static final long serialVersionUID = -4559663817510712722L;
	public final XHTMLPanel xhtmlPanel = new XHTMLPanel();

	public HTMLScrollPane() {
		setViewportView( xhtmlPanel );
	}

	/**
	 * This method leaves unchanged the position of the view port.
	 * @param html the XHTML document to display.
	 */
	public void setStyledData(String html) {
		// Read the scroll offset before the new document replaces the old one, and restore it
		// after loading, so the reader stays at the same place.
		Point p = getViewport().getViewPosition();
		// The pane stays hidden only while the document is swapped and repositioned.
		setVisible(false);
		xhtmlPanel.setDocumentFromString(html, "", new XhtmlNamespaceHandler() );
		getViewport().setViewPosition( p );
		setVisible(true);
	}

	/**
	 * 
	 * @return  the purely textual content of the XHTML document.
	 */
	public String getDocumentContent() {
		return xhtmlPanel.getDocument().getDocumentElement().getTextContent();
	}

}
