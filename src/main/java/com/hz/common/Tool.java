/*
 * Small helpers for the game: empty-text checks, lenient int parsing, debug logging under the
 * "game" tag and opening URLs.
 */
package com.hz.common;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belteria.app.PipActivity;

public class Tool {
	public static boolean isNullText(String text) {
		return text == null || text.length() == 0;
	}

	/** The number in text, or 0 when it holds none. */
	public static int parseInt(String text) {
		try {
			// trim lets " 42 " parse as 42; null, empty or "4x" all end in the catch and give 0.
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static void debug(String text) {
		Log.d("game", text);
	}

	/** Opens the URL in the browser, over the running activity. */
	public static void platformRequest(final String url) {
		// Posted to the main handler, so it can be called from the game thread.
		PipActivity.DEFAULT_ACTIVITY.getHandler().post(() -> PipActivity.DEFAULT_ACTIVITY
				.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
	}
}
