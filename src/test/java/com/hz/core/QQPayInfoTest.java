/*
 * Checks the QQ order screen, which shows the orders the server pushes one at a time and pays
 * them. After TestGame.start the server has already pushed its two orders, so each test begins at
 * stage 38 with the first order shown. Paying an order sends 17008 with its id and moves on to the
 * next order. Once the last order is paid the stage changes. Input reaches the game as real touch
 * and key events dispatched to its root view.
 */
package com.hz.core;

import static com.belteria.app.TestGame.await;
import static com.belteria.app.TestGame.dialog;
import static com.belteria.app.TestGame.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belteria.app.TestGame;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.ui.UIHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QQPayInfoTest {
	private View view;
	private UIHandler screen;

	@Before
	public void start() throws Exception {
		// The game's view is the first child of the activity's content frame, and taps and keys
		// are dispatched straight to it.
		view = ((ViewGroup) TestGame.start().findViewById(android.R.id.content)).getChildAt(0);
		screen = UIHandler.getUIByType(187);
	}

	private String shown() {
		return screen.getFrameContainer().getGWidget(UIHandler.QQPAY_TITLE).text + " "
				+ screen.getFrameContainer().getGWidget(UIHandler.QQPAY_ORDER_ID).text;
	}

	/**
	 * A down and an up at the same point, both at time 0, make one tap.
	 */
	private void tap(int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void showsThePushedOrdersAndPaysThemByTapAndKey() throws Exception {
		assertEquals(38, GameWorld.stage);
		assertEquals(2, GameCanvas.qqPayInfo.vQQPayInfo.size());
		assertEquals("首充礼包 QQ20261216001", shown());
		Canvas canvas = new Canvas();
		view.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// The third rect drawn runs from (100,180) to (220,224), so the tap at (160,200) later
		// lands inside it.
		assertEquals(new RectF(100, 180, 220, 224), drawn.getDrawnRect(2).rect);
		assertEquals(0xffffb300, drawn.getDrawnRect(2).paint.getColor());
		assertEquals("首充礼包 QQ20261216001 支付", drawn.getDrawnTextEvent(0).text + " "
				+ drawn.getDrawnTextEvent(1).text + " " + drawn.getDrawnTextEvent(2).text);

		tap(160, 200);
		// The tap pays the shown order with 17008 and brings up the second order.
		await(() -> "17008 QQ20261216001".equals(received(17008)));
		assertEquals("月卡 QQ20261216002", shown());

		// DPAD_CENTER pays the remaining order; with the list empty, the stage becomes 20.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		// The server records the request on its own thread, so wait for both.
		await(() -> GameWorld.stage == 20 && "17008 QQ20261216002".equals(received(17008)));
		assertEquals(0, GameCanvas.qqPayInfo.vQQPayInfo.size());

		// An entry with an empty id goes out as a false flag with no strings. It is followed by
		// the server's own orders, which bring the stage back to 38; the screen is then looked up
		// again before it is read.
		TestGame.server.push(Arrays.asList(new String[][] { { "", "" } }));
		TestGame.server.push(TestGame.server.orders);
		await(() -> GameWorld.stage == 38);
		screen = UIHandler.getUIByType(187);
		assertEquals("首充礼包 QQ20261216001", shown());
	}

	@Test
	public void aPushWhileOpenQueuesBehindTheShownOrder() throws Exception {
		// An order pushed while the screen is open is appended after the orders already held, so
		// the count reaches 3 and the shown order stays the same.
		TestGame.server.push(Arrays.asList(new String[][] { { "礼包", "QQ3" } }));
		await(() -> GameCanvas.qqPayInfo.vQQPayInfo.size() == 3);
		assertEquals("首充礼包 QQ20261216001", shown());
		assertEquals("QQ3", ((QQPayInfo) GameCanvas.qqPayInfo.vQQPayInfo.lastElement()).getOrderId());
	}

	@Test
	public void anOrderWithoutIdIsNotPaid() throws Exception {
		QQPayInfo order = new QQPayInfo();
		order.setOrderId("");
		// The order with no id is put in front. doPay on it sends nothing and leaves it there, so
		// the first 17008 seen comes from doPay on the next order.
		GameCanvas.qqPayInfo.vQQPayInfo.insertElementAt(order, 0);
		QQPayInfo.doPay(order, screen);
		QQPayInfo.doPay((QQPayInfo) GameCanvas.qqPayInfo.vQQPayInfo.elementAt(1), screen);
		await(() -> received(17008) != null);
		assertEquals("17008 QQ20261216001", received(17008));
		assertEquals(order, GameCanvas.qqPayInfo.vQQPayInfo.firstElement());
	}

	@Test
	public void paySuccessReportsItsOrder() throws Exception {
		// An empty id only shows the 订单号为空 message. A real id sends 17009, and the null 17008
		// shows that no gold request goes with it.
		QQPayInfo.paySuccCallBack("");
		assertEquals("订单号为空", shadowOf(dialog()).getMessage());
		QQPayInfo.paySuccCallBack("QQ9");
		await(() -> received(17009) != null);
		assertEquals("17009 QQ9", received(17009));
		assertNull(received(17008));
	}
}
