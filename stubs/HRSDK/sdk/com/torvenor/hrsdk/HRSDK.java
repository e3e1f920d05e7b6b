/*
 * Stand-in for the business SDK that an app ships as assets/HRSDK_dex_signed.jar, a vendor's
 * service in front of its own servers, payments included; that SDK is not rebuilt here. This class
 * has the members that SHRBSDK looks up. Each call answers through the caller's Handler with one
 * Message whose obj is a Map in SHRBSDK's key layout (returnCode, returnMsg, errorCode, errorMsg),
 * plus "method", the method's name, and "arguments", what it received other than the Handler.
 * The stand-in takes no money: purchaseProduct, orderPay, orderQuery, refundreQuest and refundQuery
 * always answer unpaid, with returnCode 100001.
 *
 * The build compiles this file on its own and packs it as HRSDK_dex_signed.jar into the assets of
 * the tests' app; it is not on the test class path, so it is reached only through the jar.
 */
package com.torvenor.hrsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HRSDK {
    private static final HRSDK instance = new HRSDK();
    private String appId;

    public static HRSDK getInstance() {
        return instance;
    }

    public void initWithAppID(String appId, Context context) {
        this.appId = appId;
    }

    public static void approveDev(String sign, String random, Handler handler, Context context) {
        answer(handler, "approveDev", true, sign, random, context);
    }

    public static void getUserIDs(String userToken, Handler handler) {
        answer(handler, "getUserIDs", true, userToken);
    }

    public static void bindCard(Activity activity, String openID, String personUnionID, String campaignUrl, Map callbackMap, Map extraMessage, Handler handler) {
        answer(handler, "bindCard", true, activity, openID, personUnionID, campaignUrl, callbackMap, extraMessage);
    }

    public static void loanManagement(String openId, String personUnionID, Map extraMessage, Map callbackMap, Activity activity, Handler handler) {
        answer(handler, "loanManagement", true, openId, personUnionID, extraMessage, callbackMap, activity);
    }

    public static void getHoldingProduct(String openID, String personUnionID, Map extraMessage, Handler handler) {
        answer(handler, "getHoldingProduct", true, openID, personUnionID, extraMessage);
    }

    public static void getIsFirstPurchase(String personUnionID, String productId, Map extraMessage, Handler handler) {
        answer(handler, "getIsFirstPurchase", true, personUnionID, productId, extraMessage);
    }

    public static void getProductList(Map extraMessage, Handler handler) {
        answer(handler, "getProductList", true, extraMessage);
    }

    public static void getBindCard(String phoneNumber, String idNumber, Map extraMessage, Handler handler) {
        answer(handler, "getBindCard", true, phoneNumber, idNumber, extraMessage);
    }

    public static void purchaseProduct(String openId, String personUnionID, Map extraMessage, Map callbackMap, Activity activity, Handler handler) {
        answer(handler, "purchaseProduct", false, openId, personUnionID, extraMessage, callbackMap, activity);
    }

    public static void getCampaignInfo(String openID, String type, Map extraMessage, Handler handler) {
        answer(handler, "getCampaignInfo", true, openID, type, extraMessage);
    }

    public static void orderPay(String openId, String personUnionID, String mchName, String mchID, String outTradeNo, String body, String detail, String random, String sign, String attach, String confirmOrder, String totalFee, String paidAmount, String unpaidAmount, String limitPay, String feeType, String goodsTag, String timeValid, String deviceInfo, Map extraMessage, Map callbackMap, Activity activity, Handler handler) {
        answer(handler, "orderPay", false, openId, personUnionID, mchName, mchID, outTradeNo, body, detail, random, sign, attach, confirmOrder, totalFee, paidAmount, unpaidAmount, limitPay, feeType, goodsTag, timeValid, deviceInfo, extraMessage, callbackMap, activity);
    }

    public static void orderQuery(String mchID, String outTradeNo, String payID, String deviceInfo, Handler handler) {
        answer(handler, "orderQuery", false, mchID, outTradeNo, payID, deviceInfo);
    }

    public static void orderClose(String mchID, String outTradeNo, String payID, Handler handler) {
        answer(handler, "orderClose", true, mchID, outTradeNo, payID);
    }

    public static void refundreQuest(String mchID, String outTradeNo, String payID, String outRefundID, String payFee, String refundFee, String refundRemark, Handler handler) {
        answer(handler, "refundreQuest", false, mchID, outTradeNo, payID, outRefundID, payFee, refundFee, refundRemark);
    }

    public static void refundQuery(String mchID, String outTradeNo, String payID, String outRefundID, String refundID, Handler handler) {
        answer(handler, "refundQuery", false, mchID, outTradeNo, payID, outRefundID, refundID);
    }

    private static void answer(Handler handler, String method, boolean done, Object... arguments) {
        Map<String, Object> answer = new HashMap<String, Object>();
        String code = done ? "000000" : "100001";
        String text = done ? "" : "unpaid: the stand-in SDK takes no payment";
        answer.put("returnCode", code);
        answer.put("returnMsg", text);
        answer.put("errorCode", code);
        answer.put("errorMsg", text);
        answer.put("appID", instance.appId);
        answer.put("method", method);
        answer.put("arguments", Arrays.asList(arguments));
        Message message = Message.obtain(handler);
        message.obj = answer;
        message.sendToTarget();
    }
}
