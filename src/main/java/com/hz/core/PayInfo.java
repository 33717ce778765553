/*
 * Models the payment channels the game server offers and runs the payment flow for a chosen one.
 * getOnlyInstance or getNewOnlyInstance returns a container PayInfo whose billList holds one
 * PayInfo per channel. doMenuAction on an entry routes by opeType, mostly to doPayBill. doPayBill
 * either opens the channel list UI or builds a 17002 request with one of the do...PutMsg builders
 * and passes the reply's fields to the matching platform manager. Each server request blocks in
 * MsgHandler.waitForRequest and then reads MsgHandler.getReceiveMsg, so reads must follow the
 * server's field order exactly.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;
import com.belteria.common.MSDKMannager;
import com.belteria.common.QQGameManager;
import com.belteria.common.alix.AlipayManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One class plays two roles: a container whose billList and processId come from the server, and a
 * single channel entry with its own opeType, id, money and texts.
 */
public class PayInfo {
	/** 计费点类型: 话费充值 */
	public static final byte CHARGE_TYPE_CARD = 1;
	/** 计费点类型: 支付宝 */
	public static final byte CHARGE_TYPE_ZHIFUBAO = 2;
	/** 计费点类型: 银行转账 */
	public static final byte CHARGE_TYPE_BANK = 3;
	/** 计费点类型: QQ一点通 */
	public static final byte CHARGE_TYPE_TENCENT = 4;
	/** 计费点类型: 91手机助手 */
	public static final byte CHARGE_TYPE_91 = 5;
	/** 计费点类型: UC */
	public static final byte CHARGE_TYPE_GFAN = 6;
	/** 计费点类型: UC 右边菜单*/
	public static final byte CHARGE_TYPE_UC_JAVA = 7;
	/** 计费点类型: UC 左边菜单 8*/
	public static final byte CHARGE_TYPE_UC_ANDRIOD = 8;
	/** 计费点类型: 360 */
	public static final byte CHARGE_TYPE_QIHOO = 19;
	/** 计费点类型: 中国移动 20*/
	public static final byte CHARGE_TYPE_CMCC = 20;
	/**三卡通*/
	public static final byte CHARGE_TYPE__SAMSUNG_UNIONPAY=24;
	/** 计费点类型:中国移动MM */
	public static final byte CHARGE_TYPE_CMCC_MM = 26;
	/** 计费点类型:电信 */
	public static final byte CHARGE_TYPE_TELECOM = 27;
	/** 计费点类型:联通 */
	public static final byte CHARGE_TYPE_UNICOM = 28;
	/** 计费点类型:lianlain */
	public static final byte CHARGE_TYPE_LINK_ONLINE = 29;
	/** 计费点类型:新浪 */
	public static final byte CHARGE_TYPE_SINA = 108;
	/** 计费点类型:新浪网银 */
	public static final byte CHARGE_TYPE_NEW_BANK = 109;
	/** 计费点类型:天翼电信 */
	public static final byte CHARGE_TYPE_TELECOM_TIANYI = 115;
	/** 计费点类型: 中国移动 */
	public static final byte CHARGE_TYPE_CMCCMM = 127;

	/** 计费点定义类型: 腾讯QQ币[QQ空间] */
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_QK = 8;
	/** 计费点定义类型: 腾讯QQ币[Q币] */
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_QB = 6;
	/** 计费点定义类型: 腾讯QQ币[Q币自己] 7*/
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_QB_SELF = 7;
	/** 计费点定义类型: 腾讯QQ币[神州行] */
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_SZ = 9;
	/**
	 * 计费点定义类型: 腾讯QQ币[短信充值] 10
	 */
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_SMS = 10;
	/** 计费点定义类型: 支付宝[支付宝] */
	public static final byte CHARGE_DEFINE_TYPE_OFFICIAL = 59;
	/** 计费点定义类型: 腾讯 */
	public static final byte CHARGE_DEFINE_TYPE_TENCENT = 65;
	/** 计费点定义类型: 中国联通[二卡通] */
	public static final byte CHARGE_DEFINE_TYPE_UNICOM = 33;
	/** 计费点定义类型: 中国电信[二卡通] */
	public static final byte CHARGE_DEFINE_TYPE_TELECOM = 32;
	/** 计费点定义类型: 中国移动[二卡通] */
	public static final byte CHARGE_DEFINE_TYPE_CMCC = 25;
	/** 计费点定义类型: 联想乐元 */
	public static final byte CHARGE_DEFINE_TYPE_LENOVO = 120;
	/** 计费点定义类型: 腾讯[网游一卡通] */
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_NEWPLAT = 23;
	/** 计费点定义类型: 中国电信[点卡充值] */
	public static final byte CHARGE_DEFINE_TYPE_TELECOM_SZF = 36;
	/** 计费点定义类型: 新浪 计费点 */
	public static final byte CHARGE_DEFINE_TYPE_SINA = 108;
	/** 计费点定义类型: 银联借调的翼支付*/
	public static final byte CHARGE_DEFINE_TYPE_UNIONPAY = 63;
	/** 计费点定义类型:e比付*/
	public static final byte CHARGE_DEFINE_TYPE_UNIPAY = 111;
	/** 计费点类型:翼支付 */
	public static final byte CHARGE_TYPE_UNIPAY = 111;
	/** 计费点类型: 中国移动短信 */
	public static final byte CHARGE_TYPE_CMCC_SMS = 106;
	/** 计费点 */
	public static final byte CHARGE_TYPE_CMCC_OFFICIAL = 39;
	/** 计费点 */
	public static final byte CHARGE_TYPE_MO9 = 51;
	/** 计费点 */
	public static final byte CHARGE_TYPE_EGAMEFEE = 54;
	/** 计费点 */
	public static final byte CHARGE_DEFINE_TYPE_SHUIZHU = 61;
	/** 计费点 */
	public static final byte CHARGE_TYPE_ESURFING_ZHIFUBAO = 103;
	/** 是否打开MO9快捷支付*/
	public static boolean isMo9AutoPayOpen = false;

	/**
	 * Channel type; picks the branch in doMenuAction, doPayBill and fromBytes, and is written as
	 * an int at the head of every 17002 request.
	 */
	byte opeType;
	/**
	 * Definition id, sent to the server as the "defineId" pair value.
	 */
	int id;
	/**
	 * Amount, sent as a decimal string under the "money" key.
	 */
	int money;
	/**
	 * Shown as the line label in getPayListInfo and as the form title in doCardPutMsg and
	 * doBillAction.
	 */
	String title;
	String info;
	/**
	 * Used as the form hint for cards, the confirm text for CHARGE_DEFINE_TYPE_TENCENT, and the
	 * URL opened for CHARGE_TYPE_NEW_BANK.
	 */
	String remark;
	public  boolean isNew;
	String aliInfo;
	String aliURL;
	private final static int GOODS_ID_JAVA = 147;
	private final static int GOODS_ID_ANDROID = 148;
	String linkId = "";
	/**
	 * A value of -1 sends doPayBill down the direct payment path; any other value opens the
	 * channel list UI instead.
	 */
	public int processId;
	public int isValid;
	/**
	 * Key/value pairs the server asked for, echoed back ahead of the fixed pairs in the next
	 * getNewOnlyInstance request.
	 */
	Hashtable needht;
	Hashtable nowht;
	/**
	 * Channel entries; set only on the container returned by the factories.
	 */
	Vector billList;

	/**
	 * Private, so instances come only from fromBytes and the two factories; opeType defaults to
	 * CHARGE_TYPE_CARD until the reply overrides it.
	 */
	private PayInfo() {
		opeType = CHARGE_TYPE_CARD;

	}

	/**
	 * Reads one fixed-layout channel record: a byte type, int id, int money, then title, info and
	 * remark strings. The extra aliInfo string is present only for CHARGE_TYPE_ZHIFUBAO, so
	 * reading it for other types would shift every later record in the stream.
	 */
	public static PayInfo fromBytes(Message msg) {
		PayInfo self = new PayInfo();

		self.opeType = msg.getByte();
		self.id = msg.getInt();
		self.money = msg.getInt();
		self.title = msg.getString();
		self.info = msg.getString();
		self.remark = msg.getString();

		if (self.opeType == CHARGE_TYPE_ZHIFUBAO) {
			self.aliInfo = msg.getString();
		}

		return self;
	}

	/**
	 * Requests the key/value channel list. With no previous instance and isfirst false, it returns
	 * null without sending anything. A given instance is reused as the container, and its billList
	 * is replaced. Any failed request or missing reply returns null, even when an instance was
	 * passed in.
	 */
	public static PayInfo getNewOnlyInstance(PayInfo payInfoValue,
			boolean isfirst, boolean isnew) {

		Message msg = null;
		PayInfo payInfo = payInfoValue;

		if (payInfo == null && !isfirst) {
			payInfo = null;
		} else {
			msg = new Message(17001);
			byte type = 2;
			byte tempcount = 1;

			// First request: the leading int is 1, or 2 when isnew, followed by exactly two pairs.
			if (payInfo == null && isfirst) {
				if (isnew) {
					tempcount = 2;
				}

				msg.putInt(tempcount);
				msg.putInt(2);
				msg.putString("clientType");
				msg.putString(type + "");
				msg.putString("version");
				msg.putString("320200");
			} else {
				// Follow-up request: the pair count must equal the pairs written. For example, a
				// needht with 2 entries plus the 3 fixed pairs gives a count of 5.
				msg.putInt(payInfo.processId);
				int tempsize = 0;

				if (payInfo.needht != null) {
					tempsize = payInfo.needht.size();
				}

				tempsize = tempsize + 3;
				msg.putInt(tempsize);

				if (payInfo.needht != null && payInfo.needht.size() > 0) {
					String tempkey = null;
					String tempvalue = null;
					Enumeration tempe = payInfo.needht.keys();

					while (tempe.hasMoreElements()) {
						tempkey = (String) tempe.nextElement();
						tempvalue = (String) payInfo.needht.get(tempkey);
						msg.putString(tempkey);
						msg.putString(tempvalue);
					}
				}

				msg.putString("channelType");
				msg.putString(payInfo.opeType + "");
				msg.putString("clientType");
				msg.putString(type + "");
				msg.putString("money");
				msg.putString(payInfo.money + "");
			}

			if (!MsgHandler.waitForRequest(msg)) {
				payInfo = null;
			} else {
				msg = MsgHandler.getReceiveMsg();

				if (msg != null) {
					if (payInfo == null) {
						payInfo = new PayInfo();
					}

					payInfo.isNew = isnew;
					// Skips a leading int before the entry count.
					msg.getInt();
					int allsize = msg.getInt();
					payInfo.billList = new Vector();

					for (int i = 0; i < allsize; i++) {
						String strvalue = null;
						String strkey = null;
						PayInfo payinfodata = new PayInfo();
						int datasize = msg.getInt();

						for (int j = 0; j < datasize; j++) {
							strkey = msg.getString();
							strvalue = msg.getString();

							// Pairs with a blank key or value are dropped, so the matching field
							// keeps its default (0 or null).
							if (Tool.isNullText(strkey)
									|| Tool.isNullText(strvalue)) {
								System.out.println("continue;");

								continue;
							}

							if (strkey.equals("openType")) {
								payinfodata.opeType = (byte) Tool
										.parseInt(strvalue);
							} else if (strkey.equals("defineId")) {
								payinfodata.id = Tool.parseInt(strvalue);
							} else if (strkey.equals("title")) {
								payinfodata.title = strvalue;
							} else if (strkey.equals("info")) {
								payinfodata.info = strvalue;
							} else if (strkey.equals("money")) {
								payinfodata.money = Tool.parseInt(strvalue);
							} else if (strkey.equals("gameMoney1")) {
								// gameMoney1 is read but not kept; keys not listed here are
								// ignored too.
								;
							} else if (strkey.equals("remark")) {
								payinfodata.remark = strvalue;
							} else if (strkey.equals("processId")) {
								payinfodata.processId = Tool.parseInt(strvalue);
							} else if (strkey.equals("isValid")) {
								payinfodata.isValid = Tool.parseInt(strvalue);
							}
						}

						payInfo.billList.addElement(payinfodata);
					}

					// After the entries come the container's processId and then one table of
					// required parameters shared by all entries.
					payInfo.processId = msg.getInt();

					int tempsize = msg.getInt();
					String tempkey = null;
					String tempvalue = null;
					Hashtable temphashtable = new Hashtable();

					for (int k = 0; k < tempsize; k++) {
						tempkey = msg.getString();
						tempvalue = msg.getString();

						if (!Tool.isNullText(tempkey)
								&& !Tool.isNullText(tempvalue)) {
							temphashtable.put(tempkey, tempvalue);
						}
					}

					for (int h = 0; h < payInfo.billList.size(); h++) {
						PayInfo payinfodata = (PayInfo) payInfo.billList
								.elementAt(h);

						if (payinfodata != null) {
							// Each entry gets its own Hashtable filled with the same pairs, so
							// changing one entry's needht does not touch the others.
							payinfodata.needht = new Hashtable();

							if (temphashtable != null
									&& temphashtable.size() > 0) {
								Enumeration tempe = temphashtable.keys();

								while (tempe.hasMoreElements()) {
									tempkey = (String) tempe.nextElement();
									tempvalue = (String) temphashtable
											.get(tempkey);

									if (Tool.isNullText(tempkey)
											|| Tool.isNullText(tempvalue)) {
										continue;
									}

									payinfodata.needht.put(tempkey, tempvalue);

								}
							}
						}

					}
				} else {
					payInfo = null;
				}
			}
		}

		return payInfo;
	}

	/**
	 * Requests the fixed-layout channel list and decodes each record with fromBytes; returns null
	 * if the request fails or no reply arrives.
	 */
	public static PayInfo getOnlyInstance() {
		PayInfo payInfo = null;
		Message msg = MsgHandler.createPayInfoList();

		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();

			if (msg != null) {
				payInfo = new PayInfo();
				payInfo.billList = new Vector();

				// The count is a single signed byte, so at most 127 entries are read; a negative
				// value yields an empty list.
				byte size = msg.getByte();

				for (int i = 0; i < size; i++) {
					payInfo.billList.addElement(fromBytes(msg));
				}
			}
		}

		return payInfo;
	}

	/**
	 * Builds one line per non-null entry: the title, a full-width colon, then info wrapped by
	 * PowerString.makeColorString. Returns an empty string when billList is null.
	 */
	public String getPayListInfo() {
		StringBuffer sb = new StringBuffer();

		if (this.billList != null) {
			for (int i = 0; i < this.billList.size(); i++) {
				PayInfo info = (PayInfo) this.billList.elementAt(i);

				if (info != null) {
					sb.append(info.title);
					sb.append("：");
					sb.append(PowerString.makeColorString(info.info, 0xffff00));
					sb.append("\n");
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Returns true for CHARGE_TYPE_BANK, CHARGE_TYPE_TENCENT and unlisted types, since those
	 * branches leave isOK unchanged; only the doPayBill branches can report failure.
	 */
	public boolean doMenuAction() {
		boolean isOK = true;

		Tool.debug("PayInfo.doMenuAction() opeType = " + opeType);

		switch (opeType) {
		case CHARGE_TYPE_CARD:
			isOK = doPayBill();

			break;

		case CHARGE_TYPE_ZHIFUBAO:
			isOK = doPayBill();

			break;

		case CHARGE_TYPE_BANK:
			UIHandler.alertMessage("功能尚在开发中！");

			break;
		case CHARGE_TYPE_TENCENT:
			doQQPay(id);

			break;
		case CHARGE_TYPE_CMCC_OFFICIAL:
			isOK=doPayBill();
			break;
			
		case CHARGE_TYPE_MO9:
			isOK = doPayBill();

			break;
		case CHARGE_TYPE_EGAMEFEE:
			isOK = doPayBill();

			break;
		case CHARGE_DEFINE_TYPE_OFFICIAL:
			isOK = doPayBill();
			break;
		case CHARGE_DEFINE_TYPE_SHUIZHU:
			isOK = doPayBill();
			break;
		case CHARGE_DEFINE_TYPE_UNIONPAY:
			isOK = doPayBill();
			break;
		case CHARGE_DEFINE_TYPE_TENCENT:
			isOK = doPayBill();
			break;
		case CHARGE_TYPE_NEW_BANK:
			isOK=doPayBill();
			break;
		case CHARGE_TYPE_UNIPAY:
			isOK=doPayBill();
			break;
		default:
		}

		return isOK;
	}

	// 请求QQ支付票据并交给QQ平台代理支付
	public static boolean doQQPay(int id) {
		boolean result = false;
		
		Message msg = MsgHandler.createAndroidQQPay();

		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();

			if (msg != null) {
				String sig = msg.getString();
				msg.getByte();
				msg.getInt();

				QQGameManager.doPayProxy(sig);
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Asks for card number then password, in the order the form returns them, and shows the
	 * server's reply text. Returns false if the form was dismissed or the request got no reply.
	 */
	public boolean doBillAction() {
		boolean result = false;
		
		GameForm gameForm = GameForm.createBillForm(title, remark);
		Message formMsg = GameForm.waitForGameForm(gameForm);
		
		if (formMsg != null) {
			String cardNumber = formMsg.getString();
			String cardPassword = formMsg.getString();
					
			Message msg = MsgHandler.createPayInfoBill(id, cardNumber, cardPassword);

			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();

				if (msg != null) {
					String alertMsg = msg.getString();

					UIHandler.alertMessage(alertMsg);
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Shows aliInfo before the request, then opens the URL from the reply with
	 * Tool.platformRequest.
	 */
	public boolean doZhiFuBaoAction() {
		boolean result = false;
		
		UIHandler.alertMessage(aliInfo);

		Message msg = MsgHandler.createPayInfoZhiFuBao(id);

		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();

			if (msg != null) {
				String url = msg.getString();
				Tool.platformRequest(url);
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns null when the form is dismissed; doPayBill then reports failure without sending. The
	 * pair count 4 matches the four pairs written below.
	 */
	public Message doCardPutMsg() {
		GameForm gameForm = GameForm.createBillForm(title, remark);
		Message formMsg = GameForm.waitForGameForm(gameForm);
		Message msg = null;
		
		if (formMsg == null) {
		} else {
			String cardNumber = formMsg.getString();
			String cardPassword = formMsg.getString();
			
			msg = new Message(17002);

			msg.putInt(opeType);
			msg.putInt(4);

			msg.putString("defineId");
			msg.putString(this.id + "");
			msg.putString("cardNumber");
			msg.putString(cardNumber);
			msg.putString("cardPassword");
			msg.putString(cardPassword);
			msg.putString("money");
			msg.putString(this.money + "");
		}

		return msg;
	}

	/**
	 * Like the other builders, the count after opeType equals the number of key/value pairs that
	 * follow: here defineId and money.
	 */
	public Message doZhiFuBaoPutMsg() {
		Message msg = new Message(17002);

		msg.putInt(opeType);
		msg.putInt(2);
		msg.putString("defineId");
		msg.putString(this.id + "");
		msg.putString("money");
		msg.putString(this.money + "");
		return msg;
	}
	/**
	 * Sends defineId only; used for CHARGE_TYPE_CMCC_OFFICIAL.
	 */
	public Message doDuanDaiPutMsg() {
		Message msg = new Message(17002);

		msg.putInt(opeType);
		msg.putInt(1);
		msg.putString("defineId");
		msg.putString(this.id + "");
		return msg;
	}
	/**
	 * Sends defineId and money for CHARGE_TYPE_MO9.
	 */
	public Message doMO9PutMsg() {
		Message msg = new Message(17002);

		msg.putInt(opeType);
		msg.putInt(2);
		msg.putString("defineId");
		msg.putString(this.id + "");
		msg.putString("money");
		msg.putString(this.money + "");
		Tool.debug("PayInfo.doCmccMMPutMsg() opeType = " + opeType + " ,id= "
				+ this.id);
		return msg;
	}
	/**
	 * Sends defineId only for CHARGE_TYPE_EGAMEFEE.
	 */
	public Message doEgameFeePutMsg() {
		Message msg = new Message(17002);

		msg.putInt(opeType);
		msg.putInt(1);
		msg.putString("defineId");
		msg.putString(this.id + "");
		Tool.debug("PayInfo.doCmccMMPutMsg() opeType = " + opeType + " ,id= "
				+ this.id);
		return msg;
	}
	/**
	 * Sends defineId only for CHARGE_DEFINE_TYPE_UNIONPAY.
	 */
	public Message doUnionpayPutMsg() {
		Message msg = new Message(17002);

		msg.putInt(opeType);
		msg.putInt(1);
		msg.putString("defineId");
		msg.putString(this.id + "");
		Tool.debug("PayInfo.doCmccMMPutMsg() opeType = " + opeType + " ,id= "
				+ this.id);
		return msg;
	}
	/**
	 * Sends defineId only for CHARGE_DEFINE_TYPE_SHUIZHU.
	 */
	public Message doShuizhupayPutMsg() {
		Message msg = new Message(17002);

		msg.putInt(opeType);
		msg.putInt(1);
		msg.putString("defineId");
		msg.putString(this.id + "");
		Tool.debug("PayInfo.doCmccMMPutMsg() opeType = " + opeType + " ,id= "
				+ this.id);
		return msg;
	}
	/**
	 * Sends defineId only for CHARGE_DEFINE_TYPE_TENCENT; called only from that branch of
	 * doPayBill.
	 */
	public Message doMsdkpayPutMsg() {
		Message msg = new Message(17002);

		msg.putInt(opeType);
		msg.putInt(1);
		msg.putString("defineId");
		msg.putString(this.id + "");
		Tool.debug("PayInfo.doCmccMMPutMsg() opeType = " + opeType + " ,id= "
				+ this.id);
		return msg;
	}

	/**
	 * The direct path runs only when processId is -1 and opeType is not
	 * CHARGE_DEFINE_TYPE_OFFICIAL. For example, processId 5 or type 59 opens the channel list UI
	 * and returns true.
	 */
	public boolean doPayBill() {
		Tool.debug("PayInfo.doPayBill() processId = " + processId
				+ " ,opeType= " + opeType);

		boolean result=false;
		if ((processId == -1) && CHARGE_DEFINE_TYPE_OFFICIAL != opeType) {
			Message msg = null;

			switch (opeType) {
			case CHARGE_TYPE_CARD:
				msg = doCardPutMsg();
				break;
			case CHARGE_TYPE_ZHIFUBAO:
				msg = doZhiFuBaoPutMsg();
				break;
			case CHARGE_TYPE_CMCC_OFFICIAL:
				msg = doDuanDaiPutMsg();
				break;
			case CHARGE_TYPE_MO9:
				msg = doMO9PutMsg();
				break;
			case CHARGE_TYPE_EGAMEFEE:
				msg = doEgameFeePutMsg();
				break;
			case CHARGE_DEFINE_TYPE_SHUIZHU:
				msg = doShuizhupayPutMsg();
				break;
			case CHARGE_DEFINE_TYPE_UNIONPAY://银联借调的翼支付
				msg = doUnionpayPutMsg();
				break;
			case CHARGE_DEFINE_TYPE_TENCENT:
				int askResult = UIHandler.waitForTwiceSureUI(GameText.getText(15),
						remark ,3);
				// Any answer but SURE sends nothing.
				if (askResult == UIHandler.SURE) {
					// When MSDKMannager.canPay is false, the request goes out only once
					// MSDKMannager.time has passed. An empty stored order id ends the case with no
					// message, so the call returns false. Otherwise QQPayInfo.doGetGold runs on
					// the stored order id first and canPay is set back to true.
					if(MSDKMannager.canPay){
					msg = doMsdkpayPutMsg();
					}else{
						if(MSDKMannager.time<=System.currentTimeMillis()){
							if("".equals(MSDKMannager.orderId))break;
							QQPayInfo.doGetGold(MSDKMannager.orderId);
							MSDKMannager.canPay=true;
							msg=doMsdkpayPutMsg();
							Tool.debug("com.belteria.common.MSDKMannager.time========" + MSDKMannager.orderId+"com.belteria.common.MSDKMannager.time========"+System.currentTimeMillis());
						
						}else{
							// Before MSDKMannager.time, the user sees a pending-order alert and
							// msg stays null, so the call returns false.
							UIHandler.alertMessage("您还有未处理的订单在处理中，请稍后再次购买");
						}
						
					Tool.debug("com.belteria.common.MSDKMannager.time========" + MSDKMannager.time+"com.belteria.common.MSDKMannager.time========"+System.currentTimeMillis()+"###########"+MSDKMannager.orderId);}
				}
				
				break;
			case CHARGE_TYPE_NEW_BANK:
				// 直接打开网页支付
				Tool.platformRequest(remark);
				return true;
			default:
				break;
			}

			if (msg == null) {
				result=false;
			} else if (!MsgHandler.waitForRequest(msg)) {
				result=false;
			} else {
				msg = MsgHandler.getReceiveMsg();

				if (msg == null) {
					result=false;
				} else {
					int rs = msg.getInt();
					// A negative status is followed by an alert string; zero or more means an
					// order id, a skipped int, and then the parameter pairs.
					if (rs < 0) {
						String alertMsg = msg.getString();
						UIHandler.alertMessage(alertMsg);
						result=false;
					} else {
						String cardMessage = "";
						String sig = "";
						String outTradeNo = "";
						String body = "";
						String partner = "";
						String seller = "";
						String total_fee = "";
						String subject = "";
						String notify_url = "";

						// 腾讯支付
						String QQ_userId = "";
						String QQ_userKey = "";
						String QQ_sessionId = "";
						String QQ_sessionType = "";
						String QQ_zoneId = "";
						String QQ_pf = "";
						String QQ_pfKey = "";
						String QQ_acctType = "";
						String QQ_saveValue = "";
						String description = "";
						String instruction = "";

						String orderId = msg.getString();
						// Each successful reply overwrites the shared order id that the
						// CHARGE_DEFINE_TYPE_TENCENT branch checks on later calls.
						MSDKMannager.orderId=orderId;
						msg.getInt();
						int paramsize = msg.getInt();
						String strValue;
						String strKey;
						//mo9
						String mo9_address="";
						String payUrl="";
						for (int j = 0; j < paramsize; j++) {
							strKey = msg.getString();
							strValue = msg.getString();
							if (strKey.equals("Cardmessage")) {
								cardMessage = strValue;
							} else if (strKey.equals("sig")) {
								sig = strValue;
							} else if (strKey.equals("partner")) {
								partner = strValue;
							} else if (strKey.equals("seller")) {
								seller = strValue;
							} else if (strKey.equals("outTradeNo")) {
								outTradeNo = strValue;
							} else if (strKey.equals("subject")) {
								subject = strValue;
							} else if (strKey.equals("body")) {
								body = strValue;
							} else if (strKey.equals("total_fee")) {
								total_fee = strValue;
							} else if (strKey.equals("notify_url")) {
								notify_url = strValue;
							} else if (strKey.equals("description")) {
								description = strValue;
							} else if (strKey.equals("instruction")) {
								instruction = strValue;
							} else if (strKey.equals("userId")) {
								QQ_userId = strValue;
							} else if (strKey.equals("userKey")) {
								QQ_userKey = strValue;
							} else if (strKey.equals("sessionId")) {
								QQ_sessionId = strValue;
							} else if (strKey.equals("sessionType")) {
								QQ_sessionType = strValue;
							} else if (strKey.equals("zoneId")) {
								QQ_zoneId = strValue;
							} else if (strKey.equals("pf")) {
								QQ_pf = strValue;
							} else if (strKey.equals("pfKey")) {
								QQ_pfKey = strValue;
							} else if (strKey.equals("acctType")) {
								QQ_acctType = strValue;
							} else if (strKey.equals("saveValue")) {
								QQ_saveValue = strValue;
							} else if (strKey.equals("isCanChange")) {
							} else if (strKey.equals("money")) {
							} else if (strKey.endsWith("cmcc_useSms")) {
							} else if (strKey.endsWith("cmcc_isRepeated")) {
							} else if (strKey.endsWith("cmcc_userId")) {
							} else if (strKey.endsWith("cmcc_billingIndex")) {
							} else if (strKey.endsWith("cmcc_cpParam")) {
							} else if(strKey.equals("mo9_pay_to_email")){
							}else if(strKey.equals("mo9_version")){
							}else if(strKey.equals("mo9_notify_url")){
							}else if(strKey.equals("mo9_invoice")){
							}
							else if(strKey.equals("mo9_payer_id")){
							}
							else if(strKey.equals("mo9_lc")){
							}
							else if(strKey.equals("mo9_amount")){
							}
							else if(strKey.equals("mo9_currency")){
							}
							else if(strKey.equals("mo9_item_name")){
							}else if(strKey.equals("mo9_app_id")){
							}else if(strKey.equals("mo9_sign")){
							}else if(strKey.equals("mo9_url")){
							}else if(strKey.equals("mo9_address")){
								mo9_address=strValue;
							}else if(strKey.equals("payUrl")){
								payUrl=strValue;
							}
						}

						switch (opeType) {
						case CHARGE_TYPE_CARD:

							UIHandler.alertMessage(cardMessage);

							break;
							
						case CHARGE_DEFINE_TYPE_UNIONPAY:
							Tool.platformRequest(payUrl);
						
							result=true;
							break;
						case CHARGE_TYPE_CMCC_OFFICIAL:
							// Declining the second confirmation returns false at once, so no
							// message is sent and result is not set.
							int askResult = UIHandler.waitForTwiceSureUI(GameText
										.getText(15), description, 6);
							if (askResult != UIHandler.SURE) {
								return false;
							}
							// Uses the fully qualified com.belteria.common.Tool, not the imported
							// com.hz.common.Tool, to send the server-supplied instruction.
							com.belteria.common.Tool.doSendMsg(instruction);
							break;
							
						case CHARGE_TYPE_MO9:
							Tool.platformRequest(mo9_address);
						
							break;
						case CHARGE_TYPE_ZHIFUBAO:
							// The seven reply fields build the order string, which is then paid
							// together with the server's sig.
							String orderInfo = AlipayManager.getOrderInfo(
									partner, seller, outTradeNo, subject, body,
									total_fee, notify_url);
							AlipayManager.doPay(orderInfo, sig);
							break;

						case CHARGE_DEFINE_TYPE_TENCENT:

							Tool.debug("PayInfo.CHARGE_DEFINE_TYPE_TENCENT"
									+ " QQ_userId = " + QQ_userId
									+ " ,QQ_sessionType= " + QQ_sessionType
									+ " ,QQ_zoneId= " + QQ_zoneId + " ,QQ_pf= "
									+ QQ_pf
									+ " ,QQ_acctType= " + QQ_acctType
									+ " ,QQ_saveValue= " + QQ_saveValue);
							// Closes the UI of type 102 if it is open before MSDKMannager.pay
							// takes over with the nine session values.
							UIHandler uiHandler = UIHandler.getUIByType(102);
							if(uiHandler!=null){uiHandler.close();}
							MSDKMannager.pay(QQ_userId, QQ_userKey, QQ_sessionId,
									QQ_sessionType, QQ_zoneId, QQ_pf, QQ_pfKey,
									QQ_acctType, QQ_saveValue);
							break;
							
						default:
							break;
						}
						// Any channel that reaches this point reports success, including
						// CHARGE_TYPE_CARD after its alert.
						result=true;
					}
				}
			}
		} else {
			UIHandler.createPayInfoListUI2(this);
			result=true;
		}
		return result;
	}
	
	/**
	 * Asks the server whether to offer the MO9 prompt. Only a true flag reads the info text and
	 * starts doMo9Pay with confirmation; a failed request or a false flag does nothing.
	 */
	public static void doMo9Show()
	{
		Message msg = new Message(17007);
		if(MsgHandler.waitForRequest(msg))
		{
			msg=MsgHandler.getReceiveMsg();
			if(msg!=null)
			{
				boolean isUpdate=msg.getBoolean();
				if(isUpdate)
				{
					String info=msg.getString();
					doMo9Pay(true,info);
				}
			}
		}
	}
	
	/**
	 * With isAsk false, the confirmation step is skipped. Failed requests and missing replies end
	 * silently; a negative status shows the server's alert.
	 */
	public static void doMo9Pay(boolean isAsk,String info)
	{
		if(isAsk)
		{
			int askResult = UIHandler.waitForTwiceSureUI("MO9快捷支付", info, 3);
			if (askResult != UIHandler.SURE) {
				return;
			}
		}
		// 向服务器请求MO9支付地址
		Message msg = new Message(17006);
		if (!MsgHandler.waitForRequest(msg)) {
		} else {
			msg = MsgHandler.getReceiveMsg();
			if (msg == null) {
			}else{
				int rs = msg.getInt();
				if (rs < 0) {
					String alertMsg = msg.getString();
					UIHandler.alertMessage(alertMsg);
				}else{
					// Same reply layout as doPayBill: a string and an int are skipped before the
					// pair count, and only mo9_address is used.
					msg.getString();
					msg.getInt();
					int paramsize=msg.getInt();
					String strValue;
					String strKey;
					String mo9_address="";
					for (int j = 0; j < paramsize; j++) {
						strKey = msg.getString();
						strValue = msg.getString();
						if (strKey.equals("mo9_address")) {
							mo9_address = strValue;
						}
					}
					Tool.platformRequest(mo9_address);
				}
			}
		}
	}



	 /**
	  * Returns the container's own Vector, so callers see and can change the live list.
	  */
	 public Vector getBillList()
	 {
		 return this.billList;
	 }

	 
	 public String getTitle()
	 {
		 return this.title;
	 }

	 
	 public String getInfo()
	 {
		return this.info;
	 }
}
