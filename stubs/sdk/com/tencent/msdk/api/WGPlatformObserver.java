// Stand-in for Tencent MSDK's observer of sign-in results.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet loginRet);

	void OnRelationNotify(RelationRet relationRet);

	String OnCrashExtMessageNotify();
}
