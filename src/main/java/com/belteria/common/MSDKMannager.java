/*
 * Wraps the WGPlatform login SDK and the UnipayPlugAPI payment plugin behind static methods that
 * the game calls from activity lifecycle and UI code. Every method except CleanData does nothing
 * unless PipActivity.DEFAULT_ACTIVITY is set; otherwise it posts its SDK call to that activity's
 * handler, so the work runs later on that handler's thread. initSDK must run first, because it
 * stores the activity in sContext, which the callbacks and toasts use. payInit must run before pay
 * or payUnbind, because both use the unipayAPI it creates. Login results arrive in MsdkCallback,
 * which fills the static session fields; payment results arrive in unipayStubCallBack, which
 * updates retCode, canPay and time and reports success to Tool.gameListener with orderId.
 */
package com.belteria.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.belteria.app.PipActivity;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.worldyy.qq.app.R;

import java.io.ByteArrayOutputStream;

public class MSDKMannager {

	public static final int WXLOGIN = 1;
	public static final int QQLOGIN = 2;

	public static final boolean isMSDK = true;
	/**
	 * A payment callback clears canPay on success and sets it on any other result code.
	 */
	public static boolean canPay = false;
	/**
	 * Epoch milliseconds set two minutes after a successful payment; it stays 0 until the first
	 * success.
	 */
	public static long time = 0;
	public static String orderId = "";

	/**
	 * These session values are filled by MsdkCallback on a successful login and reset together by
	 * CleanData.
	 */
	public static String UID = null;
	public static String OPENKEY = null;
	public static String PF = null;
	public static String PFKEY = null;

	public static String PAYTOKEN = null;
	public static String PLATFORM = null;

	private static Activity sContext = null;

	private static UnipayPlugAPI unipayAPI = null;
	/**
	 * Holds the last resultCode from the payment callback and stays -100 until the first callback
	 * arrives.
	 */
	private static int retCode = -100;

	private static int resId = 0;
	private static byte[] appResData = null;

	/**
	 * Stub methods run on a binder thread, so the toast is handed to handler instead of being
	 * shown here.
	 */
	static IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub() {

		@Override
		public void UnipayNeedLogin() throws RemoteException {
			Log.i("UnipayPlugAPI", "UnipayNeedLogin");
		}

		// 记录返回值，并通过handler以Toast显示retCode
		@Override
		public void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum,
				String resultMsg, String extendInfo) throws RemoteException {
			Log.i("UnipayPlugAPI", "UnipayCallBack \n\nresultCode = " + resultCode + "\npayChannel = " + payChannel
					+ "\npayState = " + payState + "\nproviderState = " + providerState + "\nsaveType = " + extendInfo);
			retCode = resultCode;
			handler.sendEmptyMessage(0);
			if (retCode == 0) {
				// For example, a callback at t ms sets time to t + 120000, which is two minutes
				// later.
				time = System.currentTimeMillis() + 1000*60*2;
				canPay = false;
				// The caller must set orderId before paying, since this reports whatever value it
				// holds when the callback runs.
				Tool.gameListener.MSDKgetGold(orderId);
			} else {
				canPay = true;
			}
		}
	};

	/**
	 * Created without a Looper argument, so it is bound to the thread that initialises this class.
	 * It reads retCode when the message is handled, not when the message was sent.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(sContext, "call back retCode=" + retCode, Toast.LENGTH_SHORT).show();
		}
	};

	public static void initSDK(Activity activity) {
		// A null activity leaves sContext unchanged and skips SDK setup entirely.
		if (activity == null) {
			return;
		}
		sContext = activity;
		if (isMSDK) {
			try {
				if (PipActivity.DEFAULT_ACTIVITY != null) {
					PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
						@Override
						public void run() {
							// When the SDK reports a second game activity, that activity is closed
							// instead of initialising the SDK again.
							if (WGPlatform.IsDifferentActivity(sContext)) {
								Logger.d(
										"Warning!Reduplicate game activity was detected.Activity will finish immediately.");
								sContext.finish();
							} else {
								MsdkBaseInfo baseInfo = new MsdkBaseInfo();
								baseInfo.qqAppId = "YOUR_QQ_APP_ID";
								baseInfo.qqAppKey = "YOUR_QQ_APP_KEY";
								baseInfo.wxAppId = "YOUR_WX_APP_ID";
								baseInfo.wxAppKey = "YOUR_WX_APP_KEY";
								baseInfo.offerId = "YOUR_OFFER_ID";
								// Initialized and WGSetObserver run before handleCallback, so the
								// launch intent is processed with MsdkCallback already registered.
								WGPlatform.Initialized(sContext, baseInfo);
								WGPlatform.WGSetPermission(16777215);
								WGPlatform.WGSetObserver(new MsdkCallback());
								// Passes the launching intent so that a login or wakeup which
								// started this activity is delivered.
								WGPlatform.handleCallback(sContext.getIntent());
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void onPause() {
		if (isMSDK) {
			if (PipActivity.DEFAULT_ACTIVITY != null) {
				PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
					@Override
					public void run() {
						WGPlatform.onPause();
					}
				});
			}
		}
	}

	public static void onResume() {
		if (isMSDK) {
			if (PipActivity.DEFAULT_ACTIVITY != null) {
				PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
					@Override
					public void run() {
						WGPlatform.onResume();
					}
				});
			}
		}
	}

	public static void onDestroy() {
		if (isMSDK) {
			if (PipActivity.DEFAULT_ACTIVITY != null) {
				PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// Uses the activity stored by initSDK, not whichever activity is being
						// destroyed.
						WGPlatform.onDestory(sContext);
					}
				});
			}
		}
	}

	/**
	 * The intent is final so that the posted runnable can read it after this method returns.
	 */
	public static void onNewIntent(final Intent intent) {
		if (isMSDK) {
			if (PipActivity.DEFAULT_ACTIVITY != null) {
				PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
					@Override
					public void run() {
						WGPlatform.handleCallback(intent);
					}
				});
			}
		}
	}

	public static void LoginWithQQ() {
		// The catch covers only the posting; exceptions inside the runnable occur later on the
		// handler thread and are not caught here.
		try {
			if (isMSDK) {
				if (PipActivity.DEFAULT_ACTIVITY != null) {
					PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
						@Override
						public void run() {
							WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
						}
					});
				}

			}
		} catch (Exception e) {
			Toast.makeText(sContext, e.toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	public static void LoginWithWX() {
		try {
			if (isMSDK) {
				if (PipActivity.DEFAULT_ACTIVITY != null) {
					PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(sContext, "进入微信登陆", Toast.LENGTH_SHORT).show();
							WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
						}
					});
				}
			}
		} catch (Exception e) {
			Toast.makeText(sContext, e.toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	public static void Logout() {
		if (isMSDK) {
			if (PipActivity.DEFAULT_ACTIVITY != null) {
				PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
					@Override
					public void run() {
						WGPlatform.WGLogout();
					}
				});
			}
		}
	}

	public static void payInit() {
		if (isMSDK) {
			if (PipActivity.DEFAULT_ACTIVITY != null) {
				PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// Each call creates a new plugin instance; pay and payUnbind read this
						// field, so payInit has to run first.
						unipayAPI = new UnipayPlugAPI(sContext);
						unipayAPI.setCallBack(unipayStubCallBack);
						unipayAPI.bindUnipayService();
					}

				});
			}
		}
	}

	public static void payUnbind() {
		if (isMSDK) {
			if (PipActivity.DEFAULT_ACTIVITY != null) {
				PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
					@Override
					public void run() {
						unipayAPI.unbindUnipayService();
					}

				});
			}
		}
	}

	/**
	 * Logout does not call this, so callers must clear the session separately.
	 */
	public static void CleanData() {
		UID = null;
		OPENKEY = null;
		PF = null;
		PFKEY = null;
		PAYTOKEN = null;
		PLATFORM = null;
	}

	public static void pay(final String userId, final String userKey, final String sessionId, final String sessionType,
			final String zoneId, final String pf, final String pfKey, final String acctType, final String saveValue) {

		if (isMSDK) {
			if (PipActivity.DEFAULT_ACTIVITY != null) {
				PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
					@Override
					public void run() {
						unipayAPI.setEnv("release");
						unipayAPI.setOfferId("YOUR_OFFER_ID");
						unipayAPI.setLogEnable(false);
						Toast.makeText(sContext, "进入充值1", Toast.LENGTH_SHORT).show();
						// The icon is decoded and re-encoded as PNG on every pay call. PNG is
						// lossless, so the quality argument of 100 has no effect.
						resId = R.drawable.qq_payicon;
						Bitmap bmp = BitmapFactory.decodeResource(sContext.getResources(), resId);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
						appResData = baos.toByteArray();
						try {
							// The outcome is reported through unipayStubCallBack, registered in
							// payInit, rather than through a return value here.
							unipayAPI.SaveGameCoinsWithNum(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey,
									acctType, saveValue, false, appResData);
						} catch (RemoteException e) {
							Toast.makeText(sContext, e.toString(), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Registered in initSDK. Only login results are acted on; the other notifications are ignored.
	 */
	static class MsdkCallback implements WGPlatformObserver {

		public MsdkCallback() {
		}

		public void OnLoginNotify(LoginRet loginRet) {
			Logger.d("called");
			// Flags 0 and 2005 store a session; every other flag only shows a toast.
			switch (loginRet.flag) {
			case -3:
				Toast.makeText(sContext, "玩家账号不在白名单中逻辑", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				UID = loginRet.open_id;
				if (loginRet.platform == EPlatform.ePlatform_QQ.val()) {
					// Later tokens of the same type overwrite earlier ones. For example, tokens
					// [type 1 "k", type 2 "p"] give OPENKEY "k" and PAYTOKEN "p". A missing type
					// leaves that field's previous value in place.
					for (int i = 0; i < loginRet.token.size(); i++) {
						if (loginRet.token.elementAt(i).type == 1) {
							OPENKEY = loginRet.token.elementAt(i).value;
						} else if (loginRet.token.elementAt(i).type == 2) {
							PAYTOKEN = loginRet.token.elementAt(i).value;
						}
					}
				} else {
					// WX
					for (int i = 0; i < loginRet.token.size(); i++) {
						if (loginRet.token.elementAt(i).type == 3) {
							OPENKEY = loginRet.token.elementAt(i).value;
						} else if (loginRet.token.elementAt(i).type == 5) {
							// For WeChat, a type 5 token sets PAYTOKEN to an empty string rather
							// than the token's value. Without such a token, PAYTOKEN keeps its
							// earlier value.
							PAYTOKEN = "";

						}
					}
				}
				PF = loginRet.pf;
				PFKEY = loginRet.pf_key;
				// Stores the numeric platform as text; it is the same value compared with
				// EPlatform.ePlatform_QQ.val() above.
				PLATFORM = String.valueOf(loginRet.platform);

				Toast.makeText(sContext, "登陆成功", Toast.LENGTH_SHORT).show();
				break;
			case 1001:
			case 2002:
				Toast.makeText(sContext, "用户取消授权逻辑", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(sContext, "玩家设备未安装QQ客户端逻辑", Toast.LENGTH_SHORT).show();
				break;
			case 1005:
				Toast.makeText(sContext, "玩家手Q客户端不支持此接口逻辑", Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(sContext, "玩家设备未安装微信客户端逻辑", Toast.LENGTH_SHORT).show();
				break;
			case 2001:
				Toast.makeText(sContext, "玩家微信客户端不支持此接口逻辑", Toast.LENGTH_SHORT).show();
				break;
			case 2003:
				Toast.makeText(sContext, "用户拒绝微信授权逻辑", Toast.LENGTH_SHORT).show();
				break;
			case 2005:
				// Uses the same token mapping as the QQ branch, whatever loginRet.platform
				// is.
				UID = loginRet.open_id;
				for (int i = 0; i < loginRet.token.size(); i++) {
					if (loginRet.token.elementAt(i).type == 1) {
						OPENKEY = loginRet.token.elementAt(i).value;
					} else if (loginRet.token.elementAt(i).type == 2) {
						PAYTOKEN = loginRet.token.elementAt(i).value;
					}
				}
				PF = loginRet.pf;
				PFKEY = loginRet.pf_key;
				PLATFORM = String.valueOf(loginRet.platform);

				Toast.makeText(sContext, "登陆成功", Toast.LENGTH_SHORT).show();
				break;
			// Any flag not listed above, including other negative codes, falls through to here.
			default:
				Toast.makeText(sContext, "其余登录失败逻辑", Toast.LENGTH_SHORT).show();
				break;
			}
		}

		public void OnShareNotify(ShareRet shareRet) {

		}

		public void OnWakeupNotify(WakeupRet wakeupRet) {

		}

		public void OnFeedbackNotify(int i, String s) {

		}

		public void OnLocationNotify(RelationRet relationRet) {
		}

		@Override
		public void OnRelationNotify(RelationRet relationRet) {

		}

		@Override
		public String OnCrashExtMessageNotify() {
			// Returns null, so no extra crash text is supplied.
			return null;
		}

	}
}
