package com.belteria.common;

import static com.belteria.app.TestGame.await;
import static com.belteria.app.TestGame.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belteria.app.PipActivity;
import com.belteria.app.TestGame;
import com.hz.main.GameView;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MSDKMannagerTest {
	private PipActivity activity;

	@Before
	public void start() throws Exception {
		activity = TestGame.start();
	}

	@Test
	public void startsTheApp() throws Exception {
		assertSame(activity, PipActivity.DEFAULT_ACTIVITY);
		assertEquals("YOUR_QQ_APP_ID", WGPlatform.baseInfo.qqAppId);
		assertTrue(WGPlatform.observer instanceof MSDKMannager.MsdkCallback);
		assertTrue(UnipayPlugAPI.bound);
		assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof GameView);
	}
}
