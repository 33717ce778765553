/*
 * Bridges Android and the game. Touches and keys go into GameCanvas's pending slots. Each redraw
 * wraps the Android canvas in a MIDP Graphics for GameCanvas.paint.
 */
package com.hz.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.lcdui.Graphics;

/** The Android view that shows the game and hands its touches and keys to the game loop. */
public class GameView extends View {
	public static int pointerX = -1;
	public static int pointerY = -1;
	public static int pointerState;

	public GameView(Context context) {
		super(context);
		// Lets the view take focus in touch mode, so the requestFocus in onCreate gives it key
		// events.
		setFocusableInTouchMode(true);
	}

	/** Records the pointer that the game last handled. */
	public static void setPointer(int x, int y, int state) {
		pointerX = x;
		pointerY = y;
		pointerState = state;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Only down and up reach the game; moves and other actions are dropped. true is still
		// returned, so the view keeps getting the gesture.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			GameCanvas.pointerEvent(action == MotionEvent.ACTION_DOWN ? GameCanvas.pointPressedFlag
					: GameCanvas.pointReleasedFlag, (int) event.getX(), (int) event.getY());
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GameCanvas.keyPressed(keyCode);
		// Every key is reported as handled.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new wrapper for each frame, so its paint starts again at text size 18.
		GameCanvas.paint(new CanvasGraphics(canvas));
	}

	/** The MIDP drawing calls that the game's widgets make, done on an Android canvas. */
	static class CanvasGraphics extends Graphics {
		private final Canvas canvas;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		CanvasGraphics(Canvas canvas) {
			this.canvas = canvas;
			paint.setTextSize(18);
		}

		@Override
		public void setColor(int rgb) {
			// MIDP colours are 0xRRGGBB; adding the alpha byte makes them opaque, so 0x263238
			// becomes 0xff263238.
			paint.setColor(0xff000000 | rgb);
		}

		@Override
		public void fillRect(int x, int y, int w, int h) {
			paint.setStyle(Paint.Style.FILL);
			// MIDP takes width and height, Android takes right and bottom: x=10, w=100 becomes 10
			// to 110.
			canvas.drawRect(x, y, x + w, y + h, paint);
		}

		@Override
		public void drawRect(int x, int y, int w, int h) {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(x, y, x + w, y + h, paint);
		}

		/** Draws from the top left corner of the text, whatever the anchor. */
		@Override
		public void drawString(String text, int x, int y, int anchor) {
			paint.setStyle(Paint.Style.FILL);
			// ascent is negative, so subtracting it moves the baseline down and y becomes the top
			// of the text.
			canvas.drawText(text, x, y - paint.ascent(), paint);
		}
	}
}
