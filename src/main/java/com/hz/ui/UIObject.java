/*
 * Carries a window's data, the QQ order shown in window 187; getUIObj reaches it from a UIHandler.
 */
package com.hz.ui;

import com.hz.core.QQPayInfo;

/** A window's data: the QQ order that it shows. */
public class UIObject {
	private QQPayInfo qqPayInfo;

	public static UIObject getUIObj(UIHandler ui) {
		return ui.getUIObject();
	}

	public QQPayInfo getQqPayInfo() {
		return qqPayInfo;
	}

	public void setQqPayInfo(QQPayInfo qqPayInfo) {
		this.qqPayInfo = qqPayInfo;
	}
}
