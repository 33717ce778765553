/*
 * Tests the pay SDK wiring through PipActivity: the SDK setup in onCreate, lifecycle calls
 * reaching WGPlatform, login results and failures stored in MSDKMannager's statics, and a recharge
 * whose callback records the order and notifies the server. Each test starts from the fresh
 * activity that TestGame.start gives.
 */
package com.belteria.common;

import static com.belteria.app.TestGame.await;
import static com.belteria.app.TestGame.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.belteria.app.PipActivity;
import com.belteria.app.TestGame;
import com.hz.main.GameView;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MSDKMannagerTest {
	private PipActivity activity;

	@Before
	public void start() throws Exception {
		// A new activity per test, connected and at stage 38.
		activity = TestGame.start();
	}

	@Test
	public void startsTheApp() {
		assertSame(activity, PipActivity.DEFAULT_ACTIVITY);
		assertEquals("YOUR_QQ_APP_ID", WGPlatform.baseInfo.qqAppId);
		assertTrue(WGPlatform.observer instanceof MSDKMannager.MsdkCallback);
		assertTrue(UnipayPlugAPI.bound);
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof GameView);
	}

	@Test
	public void lifecycleReachesTheSdk() throws Exception {
		WGPlatform.calls.clear();
		// Drives pause, resume, a new intent, pause, stop and destroy in order; stop adds no SDK
		// call, so five calls are expected.
		TestGame.controller.pause().resume().newIntent(new Intent("wakeup")).pause().stop().destroy();
		// Awaits the last expected call before comparing the whole list.
		await(() -> WGPlatform.calls.contains("onDestory"));
		assertEquals(Arrays.asList("onPause", "onResume", "handleCallback wakeup", "onPause", "onDestory"),
				WGPlatform.calls);
		// payUnbind in onDestroy leaves the plugin unbound.
		assertFalse(UnipayPlugAPI.bound);
	}

	@Test
	public void loginReachesTheSdk() throws Exception {
		// Each login or logout is awaited by its recorded SDK call; the toast checked after each
		// login is the latest one shown.
		MSDKMannager.LoginWithQQ();
		await(() -> WGPlatform.calls.contains("WGLogin ePlatform_QQ"));
		assertEquals("玩家设备未安装QQ客户端逻辑", ShadowToast.getTextOfLatestToast());
		MSDKMannager.LoginWithWX();
		await(() -> WGPlatform.calls.contains("WGLogin ePlatform_Weixin"));
		assertEquals("玩家设备未安装微信客户端逻辑", ShadowToast.getTextOfLatestToast());
		MSDKMannager.Logout();
		await(() -> WGPlatform.calls.contains("WGLogout"));
	}

	/**
	 * Builds a login result with the given flag and platform and one token per type, valued
	 * "token" plus the type, and delivers it to the registered observer.
	 */
	private static LoginRet login(int flag, int platform, int... tokenTypes) {
		LoginRet ret = new LoginRet();
		ret.flag = flag;
		ret.platform = platform;
		ret.open_id = "uid";
		ret.pf = "pf";
		ret.pf_key = "pfkey";
		for (int type : tokenTypes) {
			ret.token.add(new TokenRet(type, "token" + type));
		}
		WGPlatform.observer.OnLoginNotify(ret);
		return ret;
	}

	@Test
	public void loginResultsStoreTheTokensOfTheirPlatform() {
		// Cleared first, so stored values from earlier cannot satisfy the asserts.
		MSDKMannager.CleanData();
		// Flag 0 on platform 2 with types 1, 2, 3 stores token1 as OPENKEY and token2 as PAYTOKEN.
		login(0, 2, 1, 2, 3);
		assertArrayEquals(new String[] { "uid", "token1", "token2", "pf", "pfkey", "2" }, new String[] {
				MSDKMannager.UID, MSDKMannager.OPENKEY, MSDKMannager.PAYTOKEN, MSDKMannager.PF, MSDKMannager.PFKEY,
				MSDKMannager.PLATFORM });
		// On platform 1 with types 1, 3, 5, OPENKEY comes from type 3 and PAYTOKEN is empty.
		login(0, 1, 1, 3, 5);
		assertEquals("token3", MSDKMannager.OPENKEY);
		assertEquals("", MSDKMannager.PAYTOKEN);
		assertEquals("1", MSDKMannager.PLATFORM);
		// Flag 2005 on platform 1 with types 3, 1, 2 is expected to give token1 and token2.
		login(2005, 1, 3, 1, 2);
		assertEquals("token1", MSDKMannager.OPENKEY);
		assertEquals("token2", MSDKMannager.PAYTOKEN);
		// Set before CleanData to show that it leaves canPay alone while clearing UID and
		// PLATFORM.
		MSDKMannager.canPay = true;
		MSDKMannager.CleanData();
		assertNull(MSDKMannager.UID);
		assertNull(MSDKMannager.PLATFORM);
		assertTrue(MSDKMannager.canPay);
	}

	@Test
	public void loginFailuresKeepTheStoredLogin() throws Exception {
		// A stored login followed by a failure with flag 1001: the failure's toast shows, but
		// PAYTOKEN keeps token2.
		login(0, 2, 1, 2);
		login(1001, 2, 1);
		assertEquals("用户取消授权逻辑", ShadowToast.getTextOfLatestToast());
		assertEquals("token2", MSDKMannager.PAYTOKEN);
	}

	@Test
	public void rechargeAnswersThroughTheCallback() throws Exception {
		// Set false first, so the await proves that pay's result set it back.
		MSDKMannager.canPay = false;
		MSDKMannager.pay("uid", "key", "openid", "kp_actoken", "1", "pf", "pfkey", "common", "60");
		await(() -> MSDKMannager.canPay);
		// The resource data handed to the plugin is checked by its first four bytes only.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(UnipayPlugAPI.lastAppResData, 4));
		assertEquals("call back retCode=1", ShadowToast.getTextOfLatestToast());

		// A success callback for order QQ42 turns canPay false and sets time about two minutes
		// ahead, within 5 s. It also sends the server a 17008 record naming the order.
		MSDKMannager.orderId = "QQ42";
		MSDKMannager.unipayStubCallBack.UnipayCallBack(0, 0, 0, 0, 60, "ok", "common");
		assertFalse(MSDKMannager.canPay);
		assertTrue(Math.abs(MSDKMannager.time - System.currentTimeMillis() - 120000) < 5000);
		await(() -> "17008 QQ42".equals(received(17008)));
	}
}
