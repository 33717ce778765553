// Stand-in for Tencent Unipay (billing). It takes no payment: SaveGameCoinsWithNum always answers
// unpaid (result code 1) through the callback, and nothing in it can be set to pay.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;

public class UnipayPlugAPI {
	public static boolean bound;
	public static byte[] lastAppResData;
	private IUnipayServiceCallBack callBack;

	public UnipayPlugAPI(Context context) {
	}

	public void setCallBack(IUnipayServiceCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * This only sets a flag, where Unipay binds its payment service.
	 */
	public void bindUnipayService() {
		bound = true;
	}

	public void unbindUnipayService() {
		bound = false;
	}

	public void setEnv(String env) {
	}

	public void setOfferId(String offerId) {
	}

	public void setLogEnable(boolean enable) {
	}

	public void SaveGameCoinsWithNum(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue, boolean isCanChange,
			byte[] appResData) throws RemoteException {
		lastAppResData = appResData;
		callBack.UnipayCallBack(1, 0, 1, 0, 0, "unpaid", acctType);
	}
}
