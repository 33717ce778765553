/*
 * Checks that MsgHandler.waitForRequest returns false after timeoutMillis when no answer comes,
 * and that no PayInfo instance is left after close.
 */
package com.hz.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belteria.app.TestGame;
import com.hz.core.PayInfo;
import com.hz.net.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgHandlerTest {
	@Test
	public void waitForRequestFailsWithoutAnAnswer() throws Exception {
		TestGame.start();
		// The server only logs a 17008 and never replies to it, so with a 300 ms timeout the call
		// returns false after at least 300 ms.
		MsgHandler.timeoutMillis = 300;
		Message getGold = new Message(17008);
		getGold.putString("QQ1");
		long start = System.currentTimeMillis();
		assertFalse(MsgHandler.waitForRequest(getGold));
		assertTrue(System.currentTimeMillis() - start >= 300);
		MsgHandler.timeoutMillis = 10000;
		MsgHandler.close();
		assertNull(PayInfo.getOnlyInstance());
		assertNull(PayInfo.getNewOnlyInstance(null, true, false));
	}
}
