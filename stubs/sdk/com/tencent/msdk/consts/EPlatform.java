// Stand-in for Tencent MSDK's sign-in platforms.
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_Weixin(1), ePlatform_QQ(2);

	private final int value;

	EPlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}
}
