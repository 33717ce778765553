// Stand-in for Tencent Unipay's payment callback.
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

public interface IUnipayServiceCallBack {
	void UnipayNeedLogin() throws RemoteException;

	void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum,
			String resultMsg, String extendInfo) throws RemoteException;

	/**
	 * Empty here, unlike an AIDL-generated Stub, which extends android.os.Binder.
	 */
	abstract class Stub implements IUnipayServiceCallBack {
	}
}
