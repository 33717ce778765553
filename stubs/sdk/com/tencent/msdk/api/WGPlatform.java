// Stand-in for Tencent MSDK's WGPlatform (QQ / WeChat sign-in). It keeps what it is given and
// logs each call in `calls`; WGLogin answers as a phone without the QQ or WeChat client would
// and logs nobody in.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.consts.EPlatform;

import java.util.List;
import java.util.Vector;

public class WGPlatform {
	public static final List<String> calls = new Vector<String>();
	public static MsdkBaseInfo baseInfo;
	public static WGPlatformObserver observer;

	public static boolean IsDifferentActivity(Activity activity) {
		return false;
	}

	public static void Initialized(Activity activity, MsdkBaseInfo info) {
		calls.add("Initialized");
		baseInfo = info;
	}

	public static void WGSetPermission(int permissions) {
		calls.add("WGSetPermission " + permissions);
	}

	public static void WGSetObserver(WGPlatformObserver platformObserver) {
		observer = platformObserver;
	}

	public static boolean handleCallback(Intent intent) {
		calls.add("handleCallback " + intent.getAction());
		return false;
	}

	public static void onPause() {
		calls.add("onPause");
	}

	public static void onResume() {
		calls.add("onResume");
	}

	public static void onDestory(Activity activity) {
		calls.add("onDestory");
	}

	public static void WGLogin(EPlatform platform) {
		calls.add("WGLogin " + platform);
		LoginRet ret = new LoginRet();
		ret.platform = platform.val();
		ret.flag = platform == EPlatform.ePlatform_QQ ? 1004 : 2000;
		observer.OnLoginNotify(ret);
	}

	public static void WGLogout() {
		calls.add("WGLogout");
	}
}
