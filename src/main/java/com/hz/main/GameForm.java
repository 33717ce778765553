/*
 * Asks for a pay card's number and password in an Android dialog and returns them to the blocked
 * game thread as a message of two strings. UIHandler.waitForAnswer builds the dialog on the UI
 * thread. The OK button, the Cancel button and cancelling the dialog each offer exactly one
 * answer.
 */
package com.hz.main;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hz.net.Message;
import com.hz.ui.UIHandler;

/** The pay card form: an Android dialog with the card number and the card password. */
public class GameForm {
	/**
	 * A private sentinel, so a cancelled answer can never be mistaken for a Message.
	 */
	private static final Object CANCELLED = new Object();

	private final String title;
	private final String remark;

	private GameForm(String title, String remark) {
		this.title = title;
		this.remark = remark;
	}

	public static GameForm createBillForm(String title, String remark) {
		return new GameForm(title, remark);
	}

	/**
	 * Shows the form and blocks the game thread until it is answered: a message holding the card
	 * number then the password, or null when cancelled.
	 */
	public static Message waitForGameForm(final GameForm form) {
		Object answer = UIHandler.waitForAnswer(CANCELLED, (activity, answers) -> {
			final EditText number = new EditText(activity);
			final EditText password = new EditText(activity);
			number.setHint("卡号");
			password.setHint("密码");
			// Masks the password as it is typed.
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(number);
			layout.addView(password);
			return new AlertDialog.Builder(activity).setTitle(form.title).setMessage(form.remark).setView(layout)
					.setPositiveButton(android.R.string.ok, (d, which) -> {
						// Type 0 only carries the strings; the caller reads them back with
						// getString in put order, number first.
						Message msg = new Message(0);
						msg.putString(number.getText().toString());
						msg.putString(password.getText().toString());
						answers.offer(msg);
					}).setNegativeButton(android.R.string.cancel, (d, which) -> answers.offer(CANCELLED));
		});
		// Both the Cancel button and a cancelled dialog give null.
		return answer instanceof Message ? (Message) answer : null;
	}
}
