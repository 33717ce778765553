/*
 * Holds the hook through which Android-side pay code calls into the game, and sends pay SMS
 * messages.
 */
package com.belteria.common;

import android.telephony.SmsManager;

public class Tool {
	/** How the Android layer calls the game. */
	public interface GameListener {
		void MSDKgetGold(String orderId);
	}

	public static GameListener gameListener;

	/** Sends the pay SMS that the instruction describes: "number:text". */
	public static void doSendMsg(String instruction) {
		// The first colon splits the number from the text, so the text itself may hold further
		// colons.
		int colon = instruction.indexOf(':');
		SmsManager.getDefault().sendTextMessage(instruction.substring(0, colon), null,
				instruction.substring(colon + 1), null, null);
	}
}
