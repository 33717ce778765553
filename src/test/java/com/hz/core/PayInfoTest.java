/*
 * Drives PayInfo's pay flows for each kind of bill through the game started by TestGame and the
 * server it talks to. Each test picks a bill by id and runs its action through TestGame.game. It
 * then answers the dialogs the action raises, and reads the FutureTask's result only after that,
 * because a cancelled dialog turns the result false. Requests are checked against the server's
 * received log, where each entry is the message type followed by what the server read. Opened
 * pages are checked through the activity's queue of started intents. Tests that change static
 * state, such as MSDKMannager's fields or the server's mo9Offer, set it themselves.
 */
package com.hz.core;

import static com.belteria.app.TestGame.dialog;
import static com.belteria.app.TestGame.game;
import static com.belteria.app.TestGame.received;
import static com.belteria.app.TestGame.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.belteria.app.PipActivity;
import com.belteria.app.TestGame;
import com.belteria.common.MSDKMannager;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class PayInfoTest {
	private PipActivity activity;
	private PayInfo list;

	@Before
	public void start() throws Exception {
		activity = TestGame.start();
		// A new PayInfo list is fetched before every test; bill(id) searches its billList.
		list = PayInfo.getNewOnlyInstance(null, true, true);
	}

	/**
	 * Searches the raw billList for the bill id. It gives null when no bill has the id, and
	 * pay(id) then throws NullPointerException as soon as the method reference is formed.
	 */
	private PayInfo bill(int id) {
		for (Object bill : list.billList) {
			if (((PayInfo) bill).id == id) {
				return (PayInfo) bill;
			}
		}
		return null;
	}

	/**
	 * Starts the bill's menu action without waiting for it. Callers answer its dialogs first and
	 * only then call result on the returned task.
	 */
	private FutureTask<Boolean> pay(int id) {
		PayInfo bill = bill(id);
		return game(bill::doMenuAction);
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
	}

	/**
	 * The latest dialog's view is a LinearLayout with the card number field first and the password
	 * field second; the positive button submits it. The password is always "secret", so it shows
	 * up as cardPassword=secret in the server's log.
	 */
	private static void fillForm(String cardNumber) throws Exception {
		AlertDialog form = dialog();
		LinearLayout fields = (LinearLayout) shadowOf(form).getView();
		((EditText) fields.getChildAt(0)).setText(cardNumber);
		((EditText) fields.getChildAt(1)).setText("secret");
		answer(form, AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Robolectric removes each intent it hands back, so consecutive calls see the pages in the
	 * order they were opened. The intent must be a VIEW intent, and its data URI is returned.
	 */
	private String opened() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void listsTheServersBills() {
		// The 12 bills are the server's main list. The server writes the extra aliInfo string only
		// for bills of openType 2, so the bill at index 1 has it and the one at index 2 gives
		// null.
		PayInfo payInfo = PayInfo.getOnlyInstance();
		assertEquals(12, payInfo.getBillList().size());
		assertEquals("支付宝手机支付，无需开通网银", ((PayInfo) payInfo.billList.elementAt(1)).aliInfo);
		assertNull(((PayInfo) payInfo.billList.elementAt(2)).aliInfo);
		// Each line is the bill's title followed by its money wrapped in the [c=ffff00]…[/c] tag;
		// only the first three lines are compared.
		assertTrue(payInfo.getPayListInfo().startsWith(
				"充值卡：[c=ffff00]10元[/c]\n支付宝：[c=ffff00]20元[/c]\n短信：[c=ffff00]2元[/c]\n"));
	}

	@Test
	public void readsTheBillsAndTheirPairs() {
		// The server logs a 17001 request as its type, then the processId, then each pair. The
		// first list was therefore fetched with processId 2 and the pairs clientType and version.
		assertEquals("17001 2 clientType=2 version=320200", received(17001));
		PayInfo alipay = bill(102);
		assertEquals(PayInfo.CHARGE_TYPE_ZHIFUBAO, alipay.opeType);
		assertEquals(20, alipay.money);
		assertEquals(-1, alipay.processId);
		assertNull(alipay.remark);
		// For each bill the server returns its fields as pairs, then returns the request's pairs
		// without channelType and money. The version here comes from that trailing set, and each
		// bill holds its own map.
		assertEquals(7, bill(112).processId);
		assertEquals("320200", bill(112).needht.get("version"));
		assertNotSame(alipay.needht, bill(112).needht);
	}

	@Test
	public void aBillWithAProcessListsItsNextBills() throws Exception {
		// Bill 112 has processId 7, so paying it asks 17001 for the bills of channel 59. The list
		// dialog is already showing when the job returns true.
		FutureTask<Boolean> job = pay(112);
		AlertDialog next = dialog();
		assertTrue(result(job));
		// matches must cover the whole entry: processId 7, then any two pairs, then channelType,
		// clientType and money=0 last. The next assert finds version among those two pairs.
		assertTrue(received(17001).matches("17001 7 (\\S+ ){2}channelType=59 clientType=2 money=0"));
		assertTrue(received(17001).contains("version=320200"));
		assertEquals("支付宝30元：30元", shadowOf(next).getItems()[0]);
		// Picking the first item sends 17002 for bill 201 with money 30. The unpaid text that
		// follows is the answer of PayTask.pay.
		shadowOf(next).clickOnItem(0);
		assertEquals("支付宝未支付", message(dialog()));
		assertEquals("17002 defineId=201 money=30", received(17002));
	}

	@Test
	public void paysByCard() throws Exception {
		// The form submit sends defineId, card number, password and money. The server's card
		// message ends in a changing order id, so only its start is compared.
		FutureTask<Boolean> job = pay(101);
		fillForm("123456");
		assertTrue(message(dialog()).startsWith("充值卡：卡号123456已提交，10元"));
		assertTrue(result(job));
		assertEquals("17002 defineId=101 cardNumber=123456 cardPassword=secret money=10", received(17002));

		job = pay(101);
		// An empty card number ends in the 请输入卡号 message and a false result.
		fillForm("");
		assertEquals("请输入卡号", message(dialog()));
		assertFalse(result(job));
	}

	@Test
	public void paysByAlipay() throws Exception {
		// The server's pairs for bill 102 become the order string that PayTask records: partner is
		// 2088 plus the defineId, and total_fee is the money plus .00. PayTask's unpaid answer is
		// then shown as a message.
		FutureTask<Boolean> job = pay(102);
		assertEquals("支付宝未支付", message(dialog()));
		assertTrue(result(job));
		assertTrue(PayTask.lastOrderInfo.startsWith("partner=\"2088102\"&seller=\"pay@localhost\"&out_trade_no=\"ORD"));
		assertTrue(PayTask.lastOrderInfo.contains("&subject=\"支付宝\"&body=\"20元\"&total_fee=\"20.00\"&notify_url=\"http://"));
		// sig is the hashCode of the order id plus the money, formatted with %08x. That always
		// gives eight lowercase hex digits, a negative hashCode included.
		assertTrue(PayTask.lastOrderInfo.matches(".*\"&sign=\"[0-9a-f]{8}\"&sign_type=\"RSA\""));
	}

	@Test
	public void paysBySmsOnceConfirmed() throws Exception {
		FutureTask<Boolean> job = pay(103);
		AlertDialog confirm = dialog();
		assertEquals("支付确认", shadowOf(confirm).getTitle());
		// The server builds this description from the bill's title and its money of 2. The
		// negative answer makes the action return false before any SMS is sent.
		assertEquals("发送短信购买短信，资费2元", message(confirm));
		answer(confirm, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(result(job));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		job = pay(103);
		answer(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(result(job));
		// The SMS goes to the part of the server's instruction before the colon, which is 10658
		// plus the defineId 103. Its text is the part after the colon, the order id, which
		// MSDKMannager.orderId also holds.
		assertEquals("10658103", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(MSDKMannager.orderId, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void opensThePayPagesOfMo9UnionpayAndNewBank() throws Exception {
		// Bills 104 and 105 open the server's payUrl, which ends in the current order id. Bill 109
		// opens a fixed page and sends no 17002, so the 17002 entry checked at the end is still
		// 105's.
		assertTrue(result(pay(104)));
		assertTrue(opened().endsWith("/pay?order=" + MSDKMannager.orderId));
		assertTrue(result(pay(105)));
		assertTrue(opened().endsWith("/pay?order=" + MSDKMannager.orderId));
		assertTrue(result(pay(109)));
		assertEquals("http://localhost:19870/bank", opened());
		assertEquals("17002 defineId=105", received(17002));
	}

	@Test
	public void sendsEgameAndShuizhuOrders() throws Exception {
		// Bills 106 and 107 only send 17002 with their defineId and report success.
		assertTrue(result(pay(106)));
		assertEquals("17002 defineId=106", received(17002));
		assertTrue(result(pay(107)));
		assertEquals("17002 defineId=107", received(17002));
	}

	@Test
	public void paysByTencentWhenNoOrderIsPending() throws Exception {
		// With canPay set, the confirm leads to 17002 and to Unipay's SaveGameCoinsWithNum.
		// lastAppResData is cleared first and then awaited, because it may be set after the job
		// has returned.
		MSDKMannager.canPay = true;
		UnipayPlugAPI.lastAppResData = null;
		FutureTask<Boolean> job = pay(108);
		assertEquals("用Q币购买元宝", message(dialog()));
		answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(result(job));
		TestGame.await(() -> UnipayPlugAPI.lastAppResData != null);
		assertEquals("17002 defineId=108", received(17002));

		MSDKMannager.canPay = false;
		// canPay false with a time a minute ahead counts as a pending order: the purchase stops
		// with the pending message and a false result.
		MSDKMannager.time = System.currentTimeMillis() + 60000;
		job = pay(108);
		answer(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("您还有未处理的订单在处理中，请稍后再次购买", message(dialog()));
		assertFalse(result(job));

		MSDKMannager.time = 0;
		// Once that time has passed and an order id is left, the action sends 17008 for that
		// order, sets canPay back to true and returns true.
		MSDKMannager.orderId = "QQ7";
		job = pay(108);
		answer(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(result(job));
		assertEquals("17008 QQ7", received(17008));
		assertTrue(MSDKMannager.canPay);

		MSDKMannager.canPay = false;
		MSDKMannager.orderId = "";
		// With neither canPay nor an order id, nothing is sent. The log is cleared first so that
		// the null from received(17002) proves it.
		TestGame.server.received.clear();
		job = pay(108);
		answer(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(result(job));
		assertNull(received(17002));
	}

	@Test
	public void bankAlertsAndQQHandsItsSigToThePlatform() throws Exception {
		// Bill 110 only shows an alert. Bill 111 fetches a sig with 17005, which the server logs
		// with nothing after the type, and then shows QQGamePay's answer.
		assertTrue(result(pay(110)));
		assertEquals("功能尚在开发中！", message(dialog()));
		assertTrue(result(pay(111)));
		assertEquals("QQ游戏平台未支付", message(dialog()));
		assertEquals("17005", received(17005));
	}

	@Test
	public void billActionSendsTheCardOnlyWhenTheFormIsFilled() throws Exception {
		// doBillAction sends the card as 17003 with the bill id and the number. Cancelling the
		// form returns false and sends nothing, which the cleared log shows.
		FutureTask<Boolean> job = game(bill(101)::doBillAction);
		fillForm("888");
		assertTrue(message(dialog()).startsWith("充值卡：卡号888已提交，10元"));
		assertTrue(result(job));
		assertEquals("17003 101 888", received(17003));

		TestGame.server.received.clear();
		job = game(bill(101)::doBillAction);
		answer(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(result(job));
		assertNull(received(17003));
	}

	@Test
	public void alipayActionOpensTheServersPage() throws Exception {
		// Index 1 is bill 102. Its action first shows aliInfo as a message, then asks 17004 for
		// the bill's page, whose address carries bill=102 and an ORD order id, and opens that
		// page.
		PayInfo alipay = (PayInfo) PayInfo.getOnlyInstance().billList.elementAt(1);
		FutureTask<Boolean> job = game(alipay::doZhiFuBaoAction);
		assertEquals("支付宝手机支付，无需开通网银", message(dialog()));
		assertTrue(result(job));
		assertTrue(opened().contains("/alipay?bill=102&order=ORD"));
	}

	@Test
	public void mo9OfferOpensItsAddressOnceConfirmed() throws Exception {
		// doMo9Show returns nothing, so the lambda returns null to give the task a value. The
		// confirm shows the server's mo9Offer, and its positive button asks 17006 for the address
		// to open.
		FutureTask<Object> job = game(() -> { PayInfo.doMo9Show(); return null; });
		AlertDialog confirm = dialog();
		assertEquals("开通MO9快捷支付，先玩后付", message(confirm));
		answer(confirm, AlertDialog.BUTTON_POSITIVE);
		result(job);
		assertTrue(opened().contains("/pay?order=ORD"));

		String offer = TestGame.server.mo9Offer;
		// With mo9Offer null, the server's 17007 answer says there is no offer, so neither 17006
		// nor a started activity follows. The offer is restored before the asserts, so a failing
		// assert does not leave it null.
		TestGame.server.mo9Offer = null;
		TestGame.server.received.clear();
		result(game(() -> { PayInfo.doMo9Show(); return null; }));
		TestGame.server.mo9Offer = offer;
		assertNull(received(17006));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
