/*
 * Wraps text in colour markup. rgb is masked to 24 bits and printed as six hex digits, so 0xff
 * gives [c=0000ff]text[/c].
 */
package com.hz.string;

/** The game's rich text markup. */
public class PowerString {
	/** text in the colour rgb: [c=rrggbb]text[/c]. */
	public static String makeColorString(String text, int rgb) {
		return String.format("[c=%06x]%s[/c]", rgb & 0xffffff, text);
	}
}
