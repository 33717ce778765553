/*
 * Maps text ids to the game's strings; an id with no entry gives an empty string rather than null.
 */
package com.hz.main;

import java.util.Hashtable;

/** The game's text table. */
public class GameText {
	private static final Hashtable<Integer, String> texts = new Hashtable<Integer, String>();

	static {
		texts.put(15, "支付确认");
	}

	public static String getText(int id) {
		String text = texts.get(id);
		return text == null ? "" : text;
	}
}
