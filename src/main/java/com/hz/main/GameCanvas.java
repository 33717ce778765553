/*
 * Runs the game tick every 40 ms on its own thread and passes input from the UI thread to it. The
 * view writes pointer and key events into pending slots. Each tick moves them into the slots the
 * game reads and clears the pending ones. This happens under the class lock that MsgHandler also
 * takes for server pushes, so a push is never applied in the middle of a tick. Only stage 38 with
 * a QQ order has logic and drawing here.
 */
package com.hz.main;

import android.view.View;

import com.hz.core.QQPayInfo;

import javax.microedition.lcdui.Graphics;

/**
 * The game loop, on a thread of its own. Each tick takes the pointer events and the key that the
 * view handed in since the last tick, then runs the current stage.
 */
public class GameCanvas implements Runnable {
	public static final int pointPressedFlag = 0;
	public static final int pointReleasedFlag = 1;
	private static final int TICK_MILLIS = 40;

	public static QQPayInfo qqPayInfo;

	/**
	 * Index 0 is press and 1 is release; each holds x then y, or -1 when no event came.
	 */
	private static final int[][] pendingPointer = { { -1, -1 }, { -1, -1 } };
	private static final int[][] pointer = { { -1, -1 }, { -1, -1 } };
	private static int pendingKey;
	/**
	 * The running loop. A loop thread keeps going only while this still names it, so replacing or
	 * clearing it ends the old thread.
	 */
	private static volatile GameCanvas loop;

	private final View view;
	private final String serverAddress;

	private GameCanvas(View view, String serverAddress) {
		this.view = view;
		this.serverAddress = serverAddress;
	}

	/** Starts the loop, which first connects to the game server; an earlier loop stops. */
	public static void start(View view, String serverAddress) {
		loop = new GameCanvas(view, serverAddress);
		new Thread(loop, "GameCanvas").start();
	}

	public static void stop() {
		loop = null;
	}

	public void run() {
		// Connects before the first tick; ticks run even when connect returns false.
		MsgHandler.connect(serverAddress);
		while (loop == this) {
			tick();
			// Requests a redraw from this thread; onDraw then calls paint on the UI thread.
			view.postInvalidate();
			try {
				Thread.sleep(TICK_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static synchronized void tick() {
		for (int flag = 0; flag < pointer.length; flag++) {
			pointer[flag][0] = pendingPointer[flag][0];
			pointer[flag][1] = pendingPointer[flag][1];
			// Cleared so that an event is seen for one tick only; a press and a release within the
			// same 40 ms both appear in that tick.
			pendingPointer[flag][0] = pendingPointer[flag][1] = -1;
		}
		// Only the last key since the previous tick survives; 0 means no key.
		int key = pendingKey;
		pendingKey = 0;
		if (GameWorld.stage == 38 && qqPayInfo != null) {
			qqPayInfo.logic(key);
		}
	}

	public static void paint(Graphics g) {
		// Read once, so a change between the check and the call cannot reach paint as null.
		QQPayInfo info = qqPayInfo;
		if (GameWorld.stage == 38 && info != null) {
			info.paint(g);
		}
	}

	static synchronized void pointerEvent(int flag, int x, int y) {
		pendingPointer[flag][0] = x;
		pendingPointer[flag][1] = y;
	}

	static synchronized void keyPressed(int key) {
		pendingKey = key;
	}

	/** The x of this tick's pointer event of the flag, or -1 when there was none. */
	public static int getXFromPointer(int flag) {
		return pointer[flag][0];
	}

	public static int getYFromPointer(int flag) {
		return pointer[flag][1];
	}
}
