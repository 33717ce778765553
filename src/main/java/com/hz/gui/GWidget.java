/*
 * A positioned rectangle with optional text; buttons also get a fill and a border whose colour
 * shows focus.
 */
package com.hz.gui;

import javax.microedition.lcdui.Graphics;

/** A widget of a window: a label, or a button that the player acts on. */
public class GWidget {
	public final int id;
	public final int x, y, w, h;
	public final boolean button;
	/**
	 * Not final, so a window's text, such as window 187's, can be rewritten after loading.
	 */
	public String text;
	public boolean focused;

	public GWidget(int id, int x, int y, int w, int h, String text, boolean button) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.text = text;
		this.button = button;
	}

	public boolean contains(int px, int py) {
		// Half-open: x=10, w=100 holds px 10 through 109 but not 110.
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public void draw(Graphics g) {
		if (button) {
			g.setColor(focused ? 0xffb300 : 0x1e88e5);
			g.fillRect(x, y, w, h);
			g.setColor(0xffffff);
			g.drawRect(x, y, w, h);
		}
		if (text != null) {
			// Black text on an amber focused button, white otherwise; text sits 8 px right of and
			// 6 px below the top left corner.
			g.setColor(button && focused ? 0x000000 : 0xffffff);
			g.drawString(text, x + 8, y + 6, Graphics.TOP | Graphics.LEFT);
		}
	}
}
