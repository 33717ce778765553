// Stand-in for the QQ game platform's pay (billing). It takes no payment: every order answers unpaid.
package com.tencent.qqgame;

public class QQGamePay {
	public static String payProxy(String sig) {
		return "QQ游戏平台未支付";
	}
}
