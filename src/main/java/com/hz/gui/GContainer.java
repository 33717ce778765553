/*
 * Draws a window frame and holds its widgets in insertion order, which is both the drawing order
 * and the hit-test order.
 */
package com.hz.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A window's frame: a panel that holds its widgets and draws them on it. */
public class GContainer extends GWidget {
	public final Vector<GWidget> widgets = new Vector<GWidget>();

	public GContainer(int x, int y, int w, int h) {
		// The frame itself has id 0, no text and is not a button.
		super(0, x, y, w, h, null, false);
	}

	public GWidget getGWidget(int id) {
		for (GWidget widget : widgets) {
			if (widget.id == id) {
				return widget;
			}
		}
		return null;
	}

	/** The widget under the point, or null. */
	public GWidget searchPressGWidget(int px, int py) {
		// The first widget added wins. Where widgets overlap, this finds the one drawn beneath,
		// not the one drawn on top.
		for (GWidget widget : widgets) {
			if (widget.contains(px, py)) {
				return widget;
			}
		}
		return null;
	}

	@Override
	public void draw(Graphics g) {
		// Dark fill then white border, both before the widgets, so the widgets paint over the
		// frame.
		g.setColor(0x263238);
		g.fillRect(x, y, w, h);
		g.setColor(0xffffff);
		g.drawRect(x, y, w, h);
		for (GWidget widget : widgets) {
			widget.draw(g);
		}
	}
}
