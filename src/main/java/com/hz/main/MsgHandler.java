/*
 * Keeps one socket to the game server, writes request frames and reads answer frames on one reader
 * thread per connection. waitForRequest registers the type it expects, sends, then waits on lock.
 * The wait ends when the reader hands over a frame of that type, the connection closes or the
 * timeout passes. All connection state is guarded by lock. Server pushes of QQ orders skip that
 * matching and are handled under GameCanvas's class lock.
 */
package com.hz.main;

import com.hz.common.Tool;
import com.hz.core.QQPayInfo;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The one connection to the game server. A frame is the int type, the int body length, then the
 * body. An answer is matched to its request by type; the server's push of QQ orders (17010) goes to
 * QQPayInfo.
 */
public class MsgHandler {
	public static final int PUSH_QQ_PAY_INFO = 17010;
	static int timeoutMillis = 10000;

	private static final Object lock = new Object();
	private static Socket socket;
	private static DataOutputStream out;
	/**
	 * The type the pending waitForRequest expects, or 0 when none; frames of other types are
	 * dropped.
	 */
	private static int waitingType;
	private static Message receiveMsg;

	/** Connects to "host:port" and reads the server's frames on a thread of its own. */
	public static boolean connect(String address) {
		// The last colon splits host from port, so a host holding colons still works; "h:7000"
		// gives host h and port 7000.
		int colon = address.lastIndexOf(':');
		try {
			// The blocking connect happens outside the lock, so sends and waits are not held up
			// during it.
			final Socket s = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
			synchronized (lock) {
				// Closing the previous socket makes its reader thread fail and exit.
				close();
				socket = s;
				out = new DataOutputStream(s.getOutputStream());
			}
			new Thread(() -> read(s), "MsgHandler").start();
			return true;
		} catch (IOException e) {
			Tool.debug("MsgHandler.connect " + e);
			return false;
		}
	}

	public static void close() {
		synchronized (lock) {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				Tool.debug("MsgHandler.close " + e);
			}
			socket = null;
			out = null;
			// Wakes a waiting waitForRequest, which then sees socket null and returns false.
			lock.notifyAll();
		}
	}

	private static void read(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				// DataInputStream reads type and length as big-endian ints; readFully blocks until
				// the whole body has arrived.
				int type = in.readInt();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				receive(new Message(type, body));
			}
		} catch (IOException e) {
			Tool.debug("MsgHandler.read " + e);
		}
		// Only the reader of the current socket closes it; a reader of a replaced socket leaves
		// the newer connection alone.
		synchronized (lock) {
			if (socket == s) {
				close();
			}
		}
	}

	private static void receive(Message msg) {
		if (msg.getType() == PUSH_QQ_PAY_INFO) {
			// Same lock as GameCanvas.tick, so the push is not applied halfway through a tick.
			synchronized (GameCanvas.class) {
				QQPayInfo.doPushPayInfo(msg);
				// doInit runs only when the order list holds orders and no window 187 is shown, so
				// repeated pushes don't initialise it again.
				if (!GameCanvas.qqPayInfo.vQQPayInfo.isEmpty() && UIHandler.getUIByType(187) == null) {
					GameCanvas.qqPayInfo.doInit();
				}
			}
			return;
		}
		synchronized (lock) {
			// An answer is taken only while a request of its type waits. Resetting to 0 means a
			// second frame of that type is dropped.
			if (msg.getType() == waitingType) {
				receiveMsg = msg;
				waitingType = 0;
				lock.notifyAll();
			}
		}
	}

	public static void sendRequest(Message msg) {
		// The body is copied before taking the lock. Type, length and body are then written
		// together under it, so frames from different threads never interleave. A failure is only
		// logged.
		byte[] body = msg.getBody();
		synchronized (lock) {
			try {
				if (out == null) {
					throw new IOException("not connected");
				}
				out.writeInt(msg.getType());
				out.writeInt(body.length);
				out.write(body);
				out.flush();
			} catch (IOException e) {
				Tool.debug("MsgHandler.sendRequest " + msg.getType() + " " + e);
			}
		}
	}

	/**
	 * Sends msg and waits for the server's answer of the same type. False when there is no
	 * connection or no answer within the timeout.
	 */
	public static synchronized boolean waitForRequest(Message msg) {
		// The method lock lets only one request wait at a time, since there is a single
		// waitingType. lock is held while sending, so the answer cannot be handled before
		// waitingType is set. wait releases lock so the reader can deliver.
		synchronized (lock) {
			if (socket == null) {
				return false;
			}
			receiveMsg = null;
			waitingType = msg.getType();
			sendRequest(msg);
			long end = System.currentTimeMillis() + timeoutMillis;
			try {
				while (receiveMsg == null && socket != null && System.currentTimeMillis() < end) {
					// wait(0) would wait without limit, so at least 1 ms is waited when the
					// deadline is reached inside the loop.
					lock.wait(Math.max(1, end - System.currentTimeMillis()));
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the result still tells whether an answer came.
				Thread.currentThread().interrupt();
			}
			// Cleared so an answer arriving after the timeout is dropped.
			waitingType = 0;
			return receiveMsg != null;
		}
	}

	/**
	 * The last answer taken for a waitForRequest; it stays until the next request clears it.
	 */
	public static Message getReceiveMsg() {
		return receiveMsg;
	}

	public static Message createPayInfoList() {
		return new Message(17000);
	}

	public static Message createPayInfoBill(int id, String cardNumber, String cardPassword) {
		// Body: the int id, then number and password as writeUTF strings, in that order.
		Message msg = new Message(17003);
		msg.putInt(id);
		msg.putString(cardNumber);
		msg.putString(cardPassword);
		return msg;
	}

	public static Message createPayInfoZhiFuBao(int id) {
		Message msg = new Message(17004);
		msg.putInt(id);
		return msg;
	}

	public static Message createAndroidQQPay() {
		return new Message(17005);
	}
}
