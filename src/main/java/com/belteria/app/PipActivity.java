/*
 * Starts the app by building the game view, wiring the pay SDK into the activity's lifecycle and
 * starting the game loop with the server address from the string resources. onCreate stores the
 * activity in DEFAULT_ACTIVITY before anything else. Other classes post dialogs and start
 * activities through it, so it must be set before they run.
 */
package com.belteria.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belteria.common.MSDKMannager;
import com.belteria.common.Tool;
import com.hz.core.QQPayInfo;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.worldyy.qq.app.R;

/** The app's start: shows the game view and runs the game loop, which connects to the game server. */
public class PipActivity extends Activity {
	public static PipActivity DEFAULT_ACTIVITY;

	/**
	 * Bound to the main looper, so work posted from the game or network threads runs on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DEFAULT_ACTIVITY = this;
		GameView view = new GameView(this);
		setContentView(view);
		view.requestFocus();
		// Routes order ids from the Android side to QQPayInfo.doGetGold.
		Tool.gameListener = QQPayInfo::doGetGold;
		MSDKMannager.initSDK(this);
		MSDKMannager.payInit();
		GameCanvas.start(view, getString(R.string.server_address));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MSDKMannager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MSDKMannager.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MSDKMannager.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		MSDKMannager.payUnbind();
		MSDKMannager.onDestroy();
		// Clears the loop reference; the loop thread ends after its current tick.
		GameCanvas.stop();
		super.onDestroy();
	}
}
