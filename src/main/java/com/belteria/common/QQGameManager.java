/*
 * Passes a server-signed order to QQGamePay and shows the result string in an alert dialog.
 */
package com.belteria.common;

import com.hz.ui.UIHandler;
import com.tencent.qqgame.QQGamePay;

public class QQGameManager {
	/** Hands the signed order to the QQ game platform's pay and shows its answer. */
	public static void doPayProxy(String sig) {
		UIHandler.alertMessage(QQGamePay.payProxy(sig));
	}
}
