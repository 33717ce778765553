/*
 * Test support. One game server instance per JVM, a fresh activity per test with the static game
 * state reset, and helpers that drive Robolectric's main looper while game threads block on
 * dialogs or the server.
 */
package com.belteria.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.ui.UIHandler;
import com.tencent.msdk.api.WGPlatform;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/** Starts the app against the game server stand-in, and runs the game's jobs as its game thread. */
public class TestGame {
	public static GameServer server;
	public static ActivityController<PipActivity> controller;
	private static AlertDialog lastDialog;

	/** A new PipActivity, connected to the server stand-in, from a clean game state. */
	public static PipActivity start() throws Exception {
		// The server starts once and is shared by every test in the JVM.
		if (server == null) {
			server = new GameServer(GameServer.DATA);
			server.start();
		}
		// Statics outlive the previous test's activity, so the connection, order, windows and
		// stage are reset before the new activity starts.
		MsgHandler.close();
		GameCanvas.qqPayInfo = null;
		// getUIByType returns one window at a time, so this loops until no window of type 187 is
		// left.
		for (UIHandler ui; (ui = UIHandler.getUIByType(187)) != null;) {
			ui.close();
		}
		GameWorld.stage = 20;
		WGPlatform.calls.clear();
		ShadowAlertDialog.reset();
		lastDialog = null;
		// setup runs create, start and resume, so onCreate starts the game loop.
		controller = Robolectric.buildActivity(PipActivity.class).setup();
		// Waits until the game reaches stage 38, then drops the requests made so far, so each test
		// sees only its own.
		await(() -> GameWorld.stage == 38);
		server.received.clear();
		return controller.get();
	}

	/** Runs the main looper until the condition holds; fails after five seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the tasks that other threads posted to the main looper, such as dialogs, here
			// on the test thread.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// One more pass runs anything posted just before the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the job on a game thread of its own. */
	public static <T> FutureTask<T> game(Callable<T> job) {
		FutureTask<T> task = new FutureTask<T>(job);
		// The game's waits block, so they run off the test thread, which must stay free to run the
		// looper.
		new Thread(task, "game").start();
		return task;
	}

	public static <T> T result(FutureTask<T> task) throws Exception {
		// Awaits rather than calling get directly, so dialogs the job posts are shown while it
		// runs.
		await(task::isDone);
		return task.get();
	}

	/** The next dialog that the game shows. */
	public static AlertDialog dialog() throws InterruptedException {
		// Compared by identity with the last dialog returned, so each call gives a new one; start
		// resets lastDialog.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != lastDialog);
		return lastDialog = ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The server's last record of the request type, or null. */
	public static String received(int type) {
		String last = null;
		// toArray takes a snapshot, since the server thread may still add records. The last record
		// starting with the type wins, for example "17008 QQ42" for 17008.
		for (String request : server.received.toArray(new String[0])) {
			last = request.startsWith(type + "") ? request : last;
		}
		return last;
	}
}
