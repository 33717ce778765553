/*
 * Holds the current stage. It is volatile because the UI, game and network threads all read or
 * write it.
 */
package com.hz.main;

import com.hz.ui.UIHandler;

/** The game's current stage: 38 is the QQ order screen, 20 the main screen. */
public class GameWorld {
	public static volatile int stage = 20;

	public static void changeStage(int newStage) {
		// Leaving the QQ order screen closes its window, so that the next push opens it again.
		UIHandler ui = UIHandler.getUIByType(187);
		if (stage == 38 && newStage != 38 && ui != null) {
			ui.close();
		}
		stage = newStage;
	}
}
