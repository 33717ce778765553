// Stand-in for the game's server, its pay part only: for trying the app here and for its tests.
// It listens on this machine at the port of the app's setting server_address, answers the pay
// requests from data.txt and from what it is sent, records each request in `received`, and pushes
// the pending QQ orders to a client when it connects. It takes no payment.
// Run from the project's root: java stubs/server/gameserver/GameServer.java [data file]
package gameserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
	public static final String DATA = "stubs/server/gameserver/data.txt";
	public static final String SETTINGS = "src/main/res/values/strings.xml";

	public final List<String[]> bills = new ArrayList<>();
	public final List<String[]> orders = new ArrayList<>();
	public volatile String mo9Offer;
	public final List<String> received = Collections.synchronizedList(new ArrayList<>());
	private final List<DataOutputStream> clients = new Vector<>();
	private final AtomicInteger lastOrder = new AtomicInteger();
	private ServerSocket server;

	public static void main(String[] args) throws IOException {
		GameServer gameServer = new GameServer(args.length > 0 ? args[0] : DATA);
		gameServer.bind();
		System.out.println("game server stand-in on localhost:" + gameServer.server.getLocalPort());
		gameServer.serve();
	}

	public GameServer(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile))) {
			String[] fields = line.split("\\|", -1);
			if (fields[0].equals("bill")) {
				bills.add(fields);
			} else if (fields[0].equals("order")) {
				orders.add(new String[] { fields[1], fields[2] });
			} else if (fields[0].equals("mo9")) {
				mo9Offer = fields[1];
			}
		}
	}

	/** The port of the app's setting server_address. */
	static int port() throws IOException {
		String settings = new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8);
		Matcher matcher = Pattern.compile("\"server_address\">[^<]*:(\\d+)<").matcher(settings);
		matcher.find();
		return Integer.parseInt(matcher.group(1));
	}

	public void bind() throws IOException {
		server = new ServerSocket(port(), 50, InetAddress.getLoopbackAddress());
	}

	/** Binds and serves on a daemon thread. */
	public void start() throws IOException {
		bind();
		daemon(this::serve);
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run, "GameServer");
		thread.setDaemon(true);
		thread.start();
	}

	private void serve() {
		try {
			while (true) {
				Socket socket = server.accept();
				daemon(() -> serve(socket));
			}
		} catch (IOException e) {
			System.out.println("game server stand-in stopped: " + e);
		}
	}

	private void serve(Socket socket) {
		DataOutputStream out = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			out = new DataOutputStream(s.getOutputStream());
			clients.add(out);
			push(out, orders);
			while (true) {
				int type = in.readInt();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				answer(type, new DataInputStream(new ByteArrayInputStream(body)), out);
			}
		} catch (IOException e) {
			clients.remove(out);
		}
	}

	/** Pushes QQ orders (title, order id; an empty id is an empty entry) to every client. */
	public void push(List<String[]> pending) throws IOException {
		for (DataOutputStream out : clients.toArray(new DataOutputStream[0])) {
			push(out, pending);
		}
	}

	private void push(DataOutputStream out, List<String[]> pending) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream body = new DataOutputStream(bytes);
		body.writeByte(pending.size());
		for (String[] order : pending) {
			body.writeBoolean(!order[1].isEmpty());
			if (!order[1].isEmpty()) {
				body.writeUTF(order[0]);
				body.writeUTF(order[1]);
			}
		}
		send(out, 17010, bytes.toByteArray());
	}

	private static void send(DataOutputStream out, int type, byte[] body) throws IOException {
		synchronized (out) {
			out.writeInt(type);
			out.writeInt(body.length);
			out.write(body);
			out.flush();
		}
	}

	private List<String[]> list(String name) {
		List<String[]> list = new ArrayList<>();
		for (String[] bill : bills) {
			if (bill[1].equals(name)) {
				list.add(bill);
			}
		}
		return list;
	}

	private String[] bill(String defineId) {
		for (String[] bill : bills) {
			if (bill[3].equals(defineId)) {
				return bill;
			}
		}
		return null;
	}

	private static Map<String, String> readPairs(DataInputStream in, StringBuilder log) throws IOException {
		Map<String, String> pairs = new LinkedHashMap<>();
		for (int i = in.readInt(); i > 0; i--) {
			String key = in.readUTF();
			pairs.put(key, in.readUTF());
			log.append(' ').append(key).append('=').append(pairs.get(key));
		}
		return pairs;
	}

	private static void writePairs(DataOutputStream out, Map<String, String> pairs) throws IOException {
		out.writeInt(pairs.size());
		for (Map.Entry<String, String> pair : pairs.entrySet()) {
			out.writeUTF(pair.getKey());
			out.writeUTF(pair.getValue());
		}
	}

	private static String sign(String text) {
		return String.format("%08x", text.hashCode());
	}

	private void answer(int type, DataInputStream in, DataOutputStream out) throws IOException {
		StringBuilder log = new StringBuilder().append(type);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream a = new DataOutputStream(bytes);
		String order = "ORD" + lastOrder.incrementAndGet();
		switch (type) {
		case 17000: // the bill list
			List<String[]> main = list("main");
			a.writeByte(main.size());
			for (String[] bill : main) {
				a.writeByte(Integer.parseInt(bill[2]));
				a.writeInt(Integer.parseInt(bill[3]));
				a.writeInt(Integer.parseInt(bill[4]));
				a.writeUTF(bill[6]);
				a.writeUTF(bill[7]);
				a.writeUTF(bill[8]);
				if (bill[2].equals("2")) {
					a.writeUTF(bill[9]);
				}
			}
			break;
		case 17001: { // a list of bills with their pairs: the first, or the next of a channel
			int processId = in.readInt();
			log.append(' ').append(processId);
			Map<String, String> request = readPairs(in, log);
			List<String[]> bills = list(request.getOrDefault("channelType", "main"));
			a.writeInt(processId);
			a.writeInt(bills.size());
			for (String[] bill : bills) {
				String[] keys = { "openType", "defineId", "money", "processId", "title", "info", "remark" };
				a.writeInt(keys.length);
				for (int i = 0; i < keys.length; i++) {
					a.writeUTF(keys[i]);
					a.writeUTF(bill[i + 2]);
				}
			}
			a.writeInt(processId);
			request.remove("channelType");
			request.remove("money");
			writePairs(a, request);
			break;
		}
		case 17002: // pay a bill
		case 17006: { // the MO9 address
			int opeType = type == 17006 ? 51 : in.readInt();
			Map<String, String> request = type == 17006 ? new LinkedHashMap<>() : readPairs(in, log);
			String[] bill = bill(request.get("defineId"));
			String cardNumber = request.getOrDefault("cardNumber", "");
			if (type == 17002 && (bill == null || opeType == 1 && cardNumber.isEmpty())) {
				a.writeInt(-1);
				a.writeUTF(bill == null ? "没有这个计费点" : "请输入卡号");
				break;
			}
			int money = bill == null ? 0 : Integer.parseInt(bill[4]);
			String url = "http://localhost:" + server.getLocalPort() + "/pay?order=" + order;
			Map<String, String> pairs = new LinkedHashMap<>();
			if (opeType == 1) {
				pairs.put("Cardmessage", bill[6] + "：卡号" + cardNumber + "已提交，" + money + "元，订单" + order);
			} else if (opeType == 2) {
				pairs.put("partner", "2088" + bill[3]);
				pairs.put("seller", "pay@localhost");
				pairs.put("outTradeNo", order);
				pairs.put("subject", bill[6]);
				pairs.put("body", bill[7]);
				pairs.put("total_fee", money + ".00");
				pairs.put("notify_url", url);
				pairs.put("sig", sign(order + money));
			} else if (opeType == 39) {
				pairs.put("description", "发送短信购买" + bill[6] + "，资费" + money + "元");
				pairs.put("instruction", "10658" + bill[3] + ":" + order);
			} else if (opeType == 51) {
				pairs.put("mo9_address", url);
			} else if (opeType == 63) {
				pairs.put("payUrl", url);
			} else if (opeType == 65) {
				pairs.put("userId", "openid" + bill[3]);
				pairs.put("userKey", sign(order));
				pairs.put("sessionId", "openid");
				pairs.put("sessionType", "kp_actoken");
				pairs.put("zoneId", "1");
				pairs.put("pf", "desktop_m_qq");
				pairs.put("pfKey", "pfKey");
				pairs.put("acctType", "common");
				pairs.put("saveValue", String.valueOf(money * 10));
			}
			a.writeInt(0);
			a.writeUTF(order);
			a.writeInt(money);
			writePairs(a, pairs);
			break;
		}
		case 17003: { // a pay card
			String[] bill = bill(String.valueOf(in.readInt()));
			String cardNumber = in.readUTF();
			log.append(' ').append(bill == null ? "" : bill[3]).append(' ').append(cardNumber);
			a.writeUTF(bill == null ? "没有这个计费点" : cardNumber.isEmpty() ? "请输入卡号"
					: bill[6] + "：卡号" + cardNumber + "已提交，" + bill[4] + "元，订单" + order);
			break;
		}
		case 17004: { // the Alipay page of a bill
			int id = in.readInt();
			log.append(' ').append(id);
			a.writeUTF("http://localhost:" + server.getLocalPort() + "/alipay?bill=" + id + "&order=" + order);
			break;
		}
		case 17005: // a QQ game platform order
			a.writeUTF(sign(order));
			a.writeByte(0);
			a.writeInt(0);
			break;
		case 17007: // the MO9 offer
			String offer = mo9Offer;
			a.writeBoolean(offer != null);
			if (offer != null) {
				a.writeUTF(offer);
			}
			break;
		case 17008: // get the gold of a paid QQ order
		case 17009: // a QQ order paid
			received.add(log.append(' ').append(in.readUTF()).toString());
			return;
		default:
			break;
		}
		received.add(log.toString());
		send(out, type, bytes.toByteArray());
	}
}
