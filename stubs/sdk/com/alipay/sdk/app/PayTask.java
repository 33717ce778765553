// Stand-in for Alipay's payment (billing). It takes no payment: every order answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static String lastOrderInfo;

	/**
	 * The activity goes unused here; Alipay's PayTask shows its pay screens over it.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return "支付宝未支付";
	}
}
