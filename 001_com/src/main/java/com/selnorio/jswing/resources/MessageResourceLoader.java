package com.selnorio.jswing.resources;

import com.selnorio.jswing.common.Debug;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Utility class for retrieving messages from a resource bundle
 */
public class MessageResourceLoader implements Serializable {

	private static final String SEPARATOR = "|";

	protected ResourceBundle bundle;

	/**
	 * Create the resource bundle
	 * 
	 * @param locale
	 * @param baseName
	 */
	public MessageResourceLoader(Locale locale, String baseName) {
		// If the requested locale fails to load, English is tried next. If both fail, bundle stays
		// null and lookup returns placeholder text.
		bundle = loadResourceBundle(baseName, locale);
		if(bundle==null){
		    bundle = loadResourceBundle(baseName, Locale.ENGLISH);	
		} 
	}

	/**
	 * Any Throwable thrown while loading is logged and turned into null, which lets the
	 * constructor try the English fallback.
	 */
	protected ResourceBundle loadResourceBundle(String baseName,
			Locale locale) {
		ResourceBundle bundle = null;
		try {
			bundle = ResourceBundle.getBundle(baseName, locale);
		} catch (Throwable e) {
			Debug.debug(e);
		}
		return bundle;
	}

	/**
	 * Get the text, gets the first token
	 * 
	 * @param String
	 *            key
	 * @return The text
	 */
	public String getText(String key) {
		// Values look like "text|mnemonic|tooltip|shortcut". Only this getter strips surrounding
		// quotes, so "\"Save|S\"" yields "Save". An empty value throws NoSuchElementException.
		String s = trimDoubleQuotes(lookup(key));
		return new StringTokenizer(s, SEPARATOR).nextToken();
	}

	public static String trimDoubleQuotes(String str) {
		if (str == null) {
			return null;
		}
		// Removes at most one quote from each end. "\"a\"" becomes "a", and a lone "\"" becomes
		// "".
		return trimTrailingCharacter(trimLeadingCharacter(str, "\""), "\"");
	}

	public static String trimLeadingCharacter(String str, String leadingChar) {
		if (str == null) {
			return null;
		}
		if (str.startsWith(leadingChar)) {
			// Drops exactly one character, so leadingChar must be one character long.
			str = str.substring(1, str.length());
		}
		return str;
	}

	public static final String trimTrailingCharacter(String str, String endChar) {
		if (str == null) {
			return null;
		}
		if (str.endsWith(endChar)) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Get the mnemonic or space if one is not specified
	 * 
	 * @param String
	 *            key
	 * @return The mnemonic
	 */
	public char getMnemonic(String key) {
		String s = lookup(key);
		// StringTokenizer merges consecutive separators, so an empty field shifts later ones
		// forward. For "Open||Tip" the mnemonic is 'T'.
		StringTokenizer tok = new StringTokenizer(s, SEPARATOR);
		try {
			tok.nextToken();
			return (tok.nextToken()).charAt(0);
		} catch (NoSuchElementException nse) {
			return ' ';
		}
	}

	/**
	 * Get the tooltip text
	 * 
	 * @param String
	 *            key
	 * @return The text
	 */
	public String getTooltip(String key) {
		try {
			String s = lookup(key);
			StringTokenizer tok = new StringTokenizer(s, SEPARATOR);
			tok.nextToken();
			tok.nextToken();
			// Any failure returns null, including the RuntimeException thrown by lookup for a
			// missing key.
			return tok.nextToken();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the keyboard shortcut
	 * 
	 * @param String
	 *            key
	 * @return The KeyStroke
	 */
	public javax.swing.KeyStroke getShortcut(String key) {
		String s = lookup(key);
		StringTokenizer tok = new StringTokenizer(s, SEPARATOR);
		try {
			tok.nextToken();
			tok.nextToken();
			tok.nextToken();
			// The fourth field is parsed by KeyStroke.getKeyStroke, for example "control S". An
			// unparsable string gives null.
			return (javax.swing.KeyStroke.getKeyStroke(tok.nextToken()));
		} catch (NoSuchElementException nse) {
			return null;
		}
	}

	/**
	 * Do the lookup and deal with missing resources if the bundle did not
	 * contain the key specified
	 * 
	 * @param String
	 *            key
	 * @return The String resource
	 */
	private String lookup(String key) {
		if (bundle == null) {
			// With no bundle, every key gets this text. getText returns it whole, and getMnemonic
			// returns a space.
			return "No Resource String";
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException mre) {
			// A missing key becomes unchecked, so getText, getMnemonic and getShortcut pass it on
			// to the caller.
			throw new RuntimeException(mre);
		}
	}
}
