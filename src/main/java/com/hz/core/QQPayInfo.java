/*
 * Holds payment orders pushed by the server and drives the screen that shows them one at a time.
 * doPushPayInfo appends each order it reads to a list owned by the shared instance in
 * GameCanvas.qqPayInfo and refreshes UI type 187 if it is open. doInit builds that UI around the
 * first order. doPay sends the shown order with message 17008, removes it, and then shows the new
 * first order or switches to stage 20 once none are left.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;
import com.belteria.common.MSDKMannager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Instances play two roles: the shared one owns vQQPayInfo and the UI, while each queued entry
 * only carries a title and order id.
 */
public class QQPayInfo {
    private String orderId; // String 订单ID
    private String title;   // String 订单标题
    
    UIHandler qqPayInfoUI;
    public Vector vQQPayInfo;
    
    public QQPayInfo(){
    }
    
    public static void doPushPayInfo(Message msg) {
        Tool.debug("QQPayInfo.doPushPayInfo msg=" + msg.getType());
        // Creates the shared instance on the first push, so the list exists before any order is
        // added to it.
        if (null == GameCanvas.qqPayInfo) {
        	GameCanvas.qqPayInfo = new QQPayInfo();
        	GameCanvas.qqPayInfo.vQQPayInfo = new Vector();
        }
        
        // The count is a signed byte, so a negative value makes the loop run zero times.
        byte size = msg.getByte();
        Tool.debug("QQPayInfo.doPushPayInfo size="+size);
        for (int i = 0; i < size; ++i) {
            // Title and order id follow only when this flag is true, so the reads must stay in
            // this order to stay aligned with the message.
            boolean hasOrder = msg.getBoolean();
            Tool.debug("QQPayInfo.doPushPayInfo hasOrder="+hasOrder+" , i="+i);
            if(hasOrder){
                String strTitle = msg.getString();
                String strOrderId = msg.getString();
                QQPayInfo qqPay = new QQPayInfo();
                qqPay.setTitle(strTitle);
                qqPay.setOrderId(strOrderId);
                GameCanvas.qqPayInfo.vQQPayInfo.addElement(qqPay);
                
                UIHandler uiHandler = UIHandler.getUIByType(187);
                if(null != uiHandler){
                    // Always shows the first queued order, not the one just added; with two orders
                    // queued, a third push leaves the screen on the first.
                    uiHandler.getUIObject().setQqPayInfo((QQPayInfo)GameCanvas.qqPayInfo.vQQPayInfo.firstElement());
                    UIHandler.updateQQPayInfoUI(uiHandler);
                }
                Tool.debug("QQPayInfo.doPushPayInfo strTitle="+strTitle+" ,strOrderId= "+strOrderId+" , i="+i);
            }
        }
    }
    

    
    public static void doGetGold(String orderId) {
        // Sends the same request as doPay but leaves MSDKMannager.canPay and the queue untouched.
        Message msg = new Message(17008);
        msg.putString(orderId);    //订单ID
        MsgHandler.sendRequest(msg);
    }
    
    public void doInit() {
        qqPayInfoUI = UIHandler.createUIFromXML(187);
        if(qqPayInfoUI != null){
            UIObject uiObj = UIObject.getUIObj(qqPayInfoUI);
            // Needs at least one queued order, since Vector.firstElement throws
            // NoSuchElementException on an empty vector.
            uiObj.setQqPayInfo((QQPayInfo)vQQPayInfo.firstElement());
            qqPayInfoUI.setDefaultListener();
            qqPayInfoUI.show();
            UIHandler.updateQQPayInfoUI(qqPayInfoUI);
            GameWorld.changeStage(38);
        }
    }

    public static void doPay(QQPayInfo qqPayInfo, UIHandler uiHandler){
    	if((null == qqPayInfo) || (null == uiHandler)){
    		return;
    	}
    	UIObject uiObj = uiHandler.getUIObject();
    	if(null == uiObj){
            Tool.debug("UIHandler.updateQQPayInfoUI()null == uiObj !!!");
    		return;
    	}
        
        // An empty order id sends nothing and removes nothing, so that order stays on screen.
        if(!"".equals(qqPayInfo.getOrderId())){
            Message msg = new Message(17008);
            Tool.debug("qqPayInfo.getOrderId() == "+qqPayInfo.getOrderId() +qqPayInfo.getTitle());
            
            if(!"".equals(qqPayInfo.getOrderId())){
                msg.putString(qqPayInfo.getOrderId());    //订单ID
                MSDKMannager.canPay = true;
                MsgHandler.sendRequest(msg);
                // 移除已支付订单，显示下一个，没有则返回主界面
                GameCanvas.qqPayInfo.vQQPayInfo.removeElement(qqPayInfo);
                int allSize = GameCanvas.qqPayInfo.vQQPayInfo.size();
                if(allSize > 0){
                    QQPayInfo qqPay = (QQPayInfo) GameCanvas.qqPayInfo.vQQPayInfo.firstElement();
                    if(null != qqPay){
                        uiObj.setQqPayInfo(qqPay);
                        UIHandler.updateQQPayInfoUI(uiHandler);
                    }
                }
                else{
                    GameWorld.changeStage(20);
                }
            }
        }
    }

    public void paint(Graphics g){
        if(qqPayInfoUI != null){
            qqPayInfoUI.draw(g);
        }
    }

    public boolean handleMouse() {
        boolean handled = false;
        if (qqPayInfoUI != null) {
            // A value of -1 means no released pointer position, and the method returns before
            // touching the UI.
            int mouseX = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
            int mouseY = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
            if ((mouseX == -1) || (mouseY == -1)) {
                return false;
            }
            GameView.setPointer(mouseX, mouseY, GameCanvas.pointReleasedFlag);
            
            GContainer frame = qqPayInfoUI.getFrameContainer();
            if (frame != null) {
                GWidget gw = frame.searchPressGWidget(mouseX, mouseY);
                if (gw != null) {
                	// The widget becomes the action and focus widget before action 0 is fired.
                	qqPayInfoUI.setActionGWidget(gw);
                    UIHandler.setWindowFoucsGWidget(gw);
                    qqPayInfoUI.notifyLayerAction(0);
                    handled = true;
                }
            }
            
        }
        return handled;
    }
    
    public boolean handleKey(int key) {
        if (qqPayInfoUI == null) {
            return false;
        }
        
        qqPayInfoUI.handleKey(key);
        return true;
    }

    /**
     * Mouse input is handled before the key, and both results are ignored; handleKey reports true
     * whenever the UI exists.
     */
    public void logic(int key) {
        handleMouse();
        handleKey(key);
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    
    // 腾讯充值成功回调，orderId 为订单号
    public static void paySuccCallBack(String orderId){
    	// Only an empty order id is rejected, with an alert instead of a 17009 request.
    	if("".equals(orderId)){
    		UIHandler.alertMessage("订单号为空");
    		return;
    	}
        Message msg = new Message(17009);
        msg.putString(orderId);
        MsgHandler.sendRequest(msg);
    }
}
