package com.selnorio.jswing.resources;

import java.util.Locale;

/**
 * Holds the message resource that the widgets read their texts, mnemonics and shortcuts from: the
 * bundle messages.properties beside this class.
 */
public class JSwingMessages {

	public static final MessageResourceLoader MESSAGE_RESOURCE = new MessageResourceLoader(
			Locale.getDefault(), "com.selnorio.jswing.resources.messages");
}
