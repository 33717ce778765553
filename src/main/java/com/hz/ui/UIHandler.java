/*
 * Loads windows from XML assets and keeps the shown ones in a list. Routes the fire key and action
 * events of window 187 to QQPayInfo, and shows Android dialogs for the game. Focus is one static
 * widget shared by all windows. Dialogs are built on the main looper through PipActivity's
 * handler. The waiting dialogs return their answer through a one-slot queue to the game thread,
 * which must not be the UI thread, or the dialog could never be shown.
 */
package com.hz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Xml;
import android.view.KeyEvent;

import com.belteria.app.PipActivity;
import com.hz.common.Tool;
import com.hz.core.PayInfo;
import com.hz.core.QQPayInfo;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.BiFunction;

/**
 * The game's windows, drawn by the game from assets/ui/&lt;type&gt;.xml, and its Android dialogs.
 * The dialogs that wait block the calling game thread, never the UI thread.
 */
public class UIHandler {
	/** Widget ids of window 187, the pending QQ order. */
	public static final int QQPAY_TITLE = 1, QQPAY_ORDER_ID = 2, QQPAY_BUTTON = 3;
	/** The answers of waitForTwiceSureUI. */
	public static final int SURE = 10, CANCEL = 11;

	/**
	 * Shown windows in show order; getUIByType returns the first of a type, and close removes only
	 * this handler.
	 */
	private static final Vector<UIHandler> shown = new Vector<UIHandler>();
	/**
	 * One focus for all windows; handleKey checks which window it belongs to.
	 */
	private static GWidget focusGWidget;

	private final int type;
	private final GContainer frame;
	private final UIObject uiObject = new UIObject();
	private GWidget actionGWidget;
	private boolean defaultListener;

	private UIHandler(int type, GContainer frame) {
		this.type = type;
		this.frame = frame;
	}

	/** Reads window type's frame and widgets from assets/ui/&lt;type&gt;.xml; null when it can't. */
	public static UIHandler createUIFromXML(int type) {
		// try-with-resources closes the asset stream on every path; a missing file lands in the
		// catch and gives null.
		try (InputStream in = PipActivity.DEFAULT_ACTIVITY.getAssets().open("ui/" + type + ".xml")) {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, "UTF-8");
			GContainer frame = null;
			for (int event = p.next(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				// Missing or non-numeric attributes read as 0 through Tool.parseInt.
				int x = attr(p, "x"), y = attr(p, "y"), w = attr(p, "w"), h = attr(p, "h");
				// The ui tag makes the frame; every other start tag adds a widget to it, a button
				// when the tag is named button. Widget tags must therefore come after the ui tag.
				if ("ui".equals(p.getName())) {
					frame = new GContainer(x, y, w, h);
				} else {
					frame.widgets.add(new GWidget(attr(p, "id"), x, y, w, h, p.getAttributeValue(null, "text"),
							"button".equals(p.getName())));
				}
			}
			return new UIHandler(type, frame);
		} catch (Exception e) {
			Tool.debug("UIHandler.createUIFromXML " + type + " " + e);
			return null;
		}
	}

	private static int attr(XmlPullParser p, String name) {
		return Tool.parseInt(p.getAttributeValue(null, name));
	}

	/** Shows the window, with the focus on its first button. */
	public void show() {
		// Added before the focus is set; a window with no button leaves the focus where it was.
		shown.addElement(this);
		for (GWidget widget : frame.widgets) {
			if (widget.button) {
				setWindowFoucsGWidget(widget);
				break;
			}
		}
	}

	public void close() {
		shown.removeElement(this);
	}

	public static UIHandler getUIByType(int type) {
		for (UIHandler ui : shown) {
			if (ui.type == type) {
				return ui;
			}
		}
		return null;
	}

	public void draw(javax.microedition.lcdui.Graphics g) {
		frame.draw(g);
	}

	public GContainer getFrameContainer() {
		return frame;
	}

	public UIObject getUIObject() {
		return uiObject;
	}

	/** Window 187's listener: acting on its button pays the order that it shows. */
	public void setDefaultListener() {
		defaultListener = true;
	}

	public void setActionGWidget(GWidget widget) {
		actionGWidget = widget;
	}

	public static void setWindowFoucsGWidget(GWidget widget) {
		// The old focus loses its highlight, so at most one widget draws as focused.
		if (focusGWidget != null) {
			focusGWidget.focused = false;
		}
		focusGWidget = widget;
		widget.focused = true;
	}

	/** Action 0: the action widget was acted on. */
	public void notifyLayerAction(int action) {
		// Acts only for window 187 with setDefaultListener called, only on action 0 and only for
		// widget QQPAY_BUTTON; everything else does nothing here.
		if (defaultListener && type == 187 && action == 0 && actionGWidget != null
				&& actionGWidget.id == QQPAY_BUTTON) {
			QQPayInfo.doPay(uiObject.getQqPayInfo(), this);
		}
	}

	/** The fire key acts on the focused widget of this window. */
	public void handleKey(int key) {
		// A focused widget in another window is ignored, so the key reaches only the window that
		// holds the focus.
		if ((key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER)
				&& frame.widgets.contains(focusGWidget)) {
			setActionGWidget(focusGWidget);
			notifyLayerAction(0);
		}
	}

	/** Writes the shown order's title and id into window 187's widgets. */
	public static void updateQQPayInfoUI(UIHandler ui) {
		// Requires the window to hold widgets 1 and 2 and its UIObject to hold an order.
		QQPayInfo info = ui.uiObject.getQqPayInfo();
		ui.frame.getGWidget(QQPAY_TITLE).text = info.getTitle();
		ui.frame.getGWidget(QQPAY_ORDER_ID).text = info.getOrderId();
	}

	public static void alertMessage(final String text) {
		final PipActivity activity = PipActivity.DEFAULT_ACTIVITY;
		// Posted, not shown here, so it may be called from any thread and returns at once.
		activity.getHandler().post(() -> new AlertDialog.Builder(activity).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show());
	}

	/**
	 * Builds a dialog on the UI thread and blocks the calling game thread until the dialog offers its
	 * answer; cancelling the dialog answers cancelled.
	 */
	public static Object waitForAnswer(final Object cancelled,
			final BiFunction<Activity, BlockingQueue<Object>, AlertDialog.Builder> dialog) {
		// One slot: the first answer is kept, and later offers fail without blocking the UI
		// thread.
		final BlockingQueue<Object> answer = new ArrayBlockingQueue<Object>(1);
		final PipActivity activity = PipActivity.DEFAULT_ACTIVITY;
		// The cancel listener covers a dialog closed with the back key rather than a button.
		activity.getHandler().post(() -> dialog.apply(activity, answer)
				.setOnCancelListener(d -> answer.offer(cancelled)).show());
		try {
			// Blocks until the UI thread offers an answer. Called on the UI thread, it would block
			// the looper that has to show the dialog.
			return answer.take();
		} catch (InterruptedException e) {
			// Restores the interrupt flag and reads as cancelled.
			Thread.currentThread().interrupt();
			return cancelled;
		}
	}

	/** Asks the player to confirm; SURE (10) when confirmed, else CANCEL. */
	public static int waitForTwiceSureUI(final String title, final String text, int type) {
		// CANCEL is boxed as the cancelled answer, so the cast to Integer holds on every path.
		return (Integer) waitForAnswer(CANCEL, (activity, answer) -> new AlertDialog.Builder(activity)
				.setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, (d, which) -> answer.offer(SURE))
				.setNegativeButton(android.R.string.cancel, (d, which) -> answer.offer(CANCEL)));
	}

	/**
	 * Fetches the bill's next list from the server and lists its bills; the chosen one's menu action
	 * runs off the UI thread.
	 */
	public static void createPayInfoListUI2(final PayInfo payInfo) {
		PayInfo list = PayInfo.getNewOnlyInstance(payInfo, false, payInfo.isNew);
		if (list == null) {
			return;
		}
		// Raw Vector; each element is cast to PayInfo below.
		final Vector bills = list.getBillList();
		final String[] items = new String[bills.size()];
		for (int i = 0; i < items.length; i++) {
			PayInfo bill = (PayInfo) bills.elementAt(i);
			// Each item reads title, a full-width colon, then info.
			items[i] = bill.getTitle() + "：" + bill.getInfo();
		}
		final PipActivity activity = PipActivity.DEFAULT_ACTIVITY;
		// The list is built on the calling thread and only the dialog on the UI thread. A chosen
		// bill's doMenuAction gets a new thread, so it may block, as waitForAnswer and
		// waitForRequest do, without stalling the main looper.
		activity.getHandler().post(() -> new AlertDialog.Builder(activity)
				.setTitle(payInfo.getTitle())
				.setItems(items, (d, which) -> new Thread(() -> ((PayInfo) bills.elementAt(which)).doMenuAction()).start())
				.show());
	}
}
