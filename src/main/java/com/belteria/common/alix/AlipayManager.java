/*
 * Builds Alipay order strings and pays them through PayTask, then shows PayTask's result string in
 * an alert.
 */
package com.belteria.common.alix;

import com.alipay.sdk.app.PayTask;
import com.belteria.app.PipActivity;
import com.hz.ui.UIHandler;

public class AlipayManager {
	/** Alipay's order string. */
	public static String getOrderInfo(String partner, String seller, String outTradeNo, String subject, String body,
			String total_fee, String notify_url) {
		// Fields always come in this fixed order, each as key="value" joined by &; for example,
		// partner p and seller s start the string with partner="p"&seller="s".
		return "partner=\"" + partner + "\"&seller=\"" + seller + "\"&out_trade_no=\"" + outTradeNo
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + total_fee
				+ "\"&notify_url=\"" + notify_url + "\"";
	}

	/** Signs the order with the server's signature, hands it to Alipay and shows its answer. */
	public static void doPay(String info, String sig) {
		// sign and sign_type follow the order fields. PayTask.pay runs on the caller's thread, and
		// its result is shown once it returns.
		String order = info + "&sign=\"" + sig + "\"&sign_type=\"RSA\"";
		UIHandler.alertMessage(new PayTask(PipActivity.DEFAULT_ACTIVITY).pay(order));
	}
}
