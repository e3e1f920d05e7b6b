/*
 * Loads a jar copied out of the app's assets through a DexClassLoader, keeps the loaded class in a
 * static field, and forwards each public call to a same-named method on that class by reflection.
 * initWithAppID must succeed first: it sets the initSuccess flag, and every other entry point
 * checks that flag through isInit. When the flag is unset, isInit posts a failure map to the
 * caller's Handler instead. Results of forwarded calls reach the caller only through the Handler
 * passed in, while initWithAppID answers synchronously with a Map holding returnCode, returnMsg,
 * errorCode and errorMsg keys.
 */
package com.torvenor.shrbsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SHRBSDK {

    /**
     * Holds the class loaded by SDKInit.getSDK and stays null until that load succeeds. Every
     * forwarding method looks up its target on it by method name and exact parameter types.
     */
    private static Class HRSDKdex;
    /**
     * Set true only after the loaded initWithAppID returns without throwing. Because it is static,
     * one successful init unlocks all nested groups for the whole process.
     */
    private static boolean initSuccess = false;

    /**
     * Validates the inputs, copies and loads the jar, obtains a singleton through the static
     * getInstance, then calls that instance's initWithAppID with the same two arguments. After the
     * two input checks, every path also adds appID to the map. Example: appId "A1" with a loadable
     * jar yields returnCode "000000" and appID "A1"; a missing asset yields "999999" with appID
     * "A1".
     */
    public static Map initWithAppID(String AppId, Context context) {

        Map resultMap = new HashMap();
        // Cleared before any check, so a failed re-init blocks the forwarding methods even if an
        // earlier init had succeeded.
        initSuccess = false;
        try {
            // Null and zero-length ids both return here with the failure code, before any file is
            // copied or loaded.
            if (isNull(AppId)) {

                resultMap.put("returnCode", "999999");
                resultMap.put("returnMsg", "appId为空");
                resultMap.put("errorCode", "999999");
                resultMap.put("errorMsg", "appId为空");
                return resultMap;
            }
            if (context == null) {

                resultMap.put("returnCode", "999999");
                resultMap.put("returnMsg", "appId为空");
                resultMap.put("errorCode", "999999");
                resultMap.put("errorMsg", "appId为空");

                return resultMap;
            }
            // getSDK returns the copied jar's absolute path on success, or a fixed message
            // containing "failed". On success it has already filled HRSDKdex, which the next
            // branch depends on.
            String result = SDKInit.getSDK(context);
            if (result.contains("failed")) {
                resultMap.put("returnCode", "999999");
                resultMap.put("returnMsg", "sdk校验失败，请检查sdk的完整性");
                resultMap.put("errorCode", "999999");
                resultMap.put("errorMsg", "sdk校验失败");
                resultMap.put("appID", AppId);
                return resultMap;
            } else {
                // getInstance is invoked with a null receiver, so it must be static on the loaded
                // class. If it is absent, NoSuchMethodException reaches the catch below and is
                // reported as a failure.
                Method getInstance = HRSDKdex.getMethod("getInstance");
                Object instance = getInstance.invoke(null);
                // A null singleton gets the same failure content as a load failure, and
                // initSuccess stays false.
                if (instance != null) {

                    Method initWithAppID = HRSDKdex.getMethod("initWithAppID", new Class[]{String.class, Context.class});
                    // The return value of the loaded initWithAppID is ignored. Only a thrown
                    // exception, wrapped in InvocationTargetException, turns this into a failure.
                    initWithAppID.invoke(instance, AppId, context);
                    initSuccess = true;
                    resultMap.put("returnCode", "000000");
                    resultMap.put("returnMsg", "");
                    resultMap.put("errorCode", "000000");
                    resultMap.put("errorMsg", "");
                    resultMap.put("appID", AppId);

                } else {
                    resultMap.put("returnCode", "999999");
                    resultMap.put("returnMsg", "sdk校验失败，请检查sdk的完整性");
                    resultMap.put("errorCode", "999999");
                    resultMap.put("errorMsg", "sdk校验失败");
                    resultMap.put("appID", AppId);
                }
            }

            return resultMap;
        } catch (Exception e) {
            e.printStackTrace();
            resultMap.put("returnCode", "999999");
            resultMap.put("returnMsg", "sdk校验失败，请检查sdk的完整性");
            resultMap.put("errorCode", "999999");
            resultMap.put("errorMsg", "sdk校验失败");
            resultMap.put("appID", AppId);
            return resultMap;
        }
    }

    /**
     * Like every forwarding method below, this checks isInit first. It then resolves a static
     * method of the same name with exactly these parameter types and invokes it with a null
     * receiver. Any result is delivered by the loaded code through handler.
     */
    public static void approveDev(String sign, String random, Handler handler, Context context) {
        if (isInit(handler)) {

            try {
                Method approveDev = HRSDKdex.getMethod("approveDev", new Class[]{String.class, String.class, Handler.class, Context.class});
                approveDev.invoke(null, sign, random, handler, context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Groups the user-related calls. Each one follows the same gate-then-reflect pattern as
     * approveDev.
     */
    public static class Users {
        public static void getUserIDs(String userToken, Handler handler) {
            if (isInit(handler)) {

                try {
                    Method getUserIDs = HRSDKdex.getMethod("getUserIDs", new Class[]{String.class, Handler.class});
                    getUserIDs.invoke(null, userToken, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * The parameter order here must match the Class array used in the lookup. callbackMap and
         * extraMessage are passed straight to the loaded method along with the activity.
         */
        public static void bindCard(Activity activity, String openID, String personUnionID, String campaignUrl, Map callbackMap, Map extraMessage, Handler handler) {
            if (isInit(handler)) {

                try {
                    Method bindCard = HRSDKdex.getMethod("bindCard", new Class[]{Activity.class, String.class, String.class, String.class, Map.class, Map.class, Handler.class});
                    bindCard.invoke(null, activity, openID, personUnionID, campaignUrl, callbackMap, extraMessage, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Holds a single loan call, forwarded with the same gate and lookup rules.
     */
    public static class Loan {
        public static void loanManagement(String openId, String personUnionID, Map extraMessage, Map callbackMap, Activity activity, Handler handler) {
            if (isInit(handler)) {

                try {
                    // Note the order: both Maps come before the Activity here, which differs from
                    // bindCard. The lookup types must follow the loaded method's own signature.
                    Method loanManagement = HRSDKdex.getMethod("loanManagement", new Class[]{String.class, String.class, Map.class, Map.class, Activity.class, Handler.class});
                    loanManagement.invoke(null, openId, personUnionID, extraMessage, callbackMap, activity, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Groups the product calls. Each resolves its target by name on HRSDKdex after the isInit
     * check.
     */
    public static class Product {
        public static void getHoldingProduct(String openID, String personUnionID, Map extraMessage, Handler handler) {
            if (isInit(handler)) {

                try {
                    Method getHoldingProduct = HRSDKdex.getMethod("getHoldingProduct", new Class[]{String.class, String.class, Map.class, Handler.class});
                    getHoldingProduct.invoke(null, openID, personUnionID, extraMessage, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }

        public static void getIsFirstPurchase(String personUnionID, String productId, Map extraMessage, Handler handler) {

            if (isInit(handler)) {

                try {
                    Method getIsFirstPurchase = HRSDKdex.getMethod("getIsFirstPurchase", new Class[]{String.class, String.class, Map.class, Handler.class});
                    getIsFirstPurchase.invoke(null, personUnionID, productId, extraMessage, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The only product call without user identifiers. Only extraMessage and the handler are
         * forwarded.
         */
        public static void getProductList(Map extraMessage, Handler handler) {
            if (isInit(handler)) {

                try {
                    Method getProductList = HRSDKdex.getMethod("getProductList", new Class[]{Map.class, Handler.class});
                    getProductList.invoke(null, extraMessage, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        public static void getBindCard(String phoneNumber, String idNumber, Map extraMessage, Handler handler) {
            if (isInit(handler)) {

                try {
                    Method getBindCard = HRSDKdex.getMethod("getBindCard", new Class[]{String.class, String.class, Map.class, Handler.class});
                    getBindCard.invoke(null, phoneNumber, idNumber, extraMessage, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }

        public static void purchaseProduct(String openId, String personUnionID, Map extraMessage, Map callbackMap, Activity activity, Handler handler) {
            if (isInit(handler)) {

                try {
                    Method purchaseProduct = HRSDKdex.getMethod("purchaseProduct", new Class[]{String.class, String.class, Map.class, Map.class, Activity.class, Handler.class});
                    purchaseProduct.invoke(null, openId, personUnionID, extraMessage, callbackMap, activity, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the campaign lookup, forwarded like the others.
     */
    public static class Campaign {
        public static void getCampaignInfo(String openID, String type, Map extraMessage, Handler handler) {
            if (isInit(handler)) {

                try {
                    Method getCampaignInfo = HRSDKdex.getMethod("getCampaignInfo", new Class[]{String.class, String.class, Map.class, Handler.class});
                    getCampaignInfo.invoke(null, openID, type, extraMessage, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Groups payment and refund calls. Amounts are passed as Strings and are not parsed or checked
     * here.
     */
    public static class Pay {
        /**
         * The 19 String arguments are forwarded in declared order, followed by two Maps, the
         * Activity and the Handler. The Class array below must list the same 23 types in the same
         * order. Otherwise getMethod throws NoSuchMethodException and the call only prints a stack
         * trace.
         */
        public static void orderPay(String openId, String personUnionID, String mchName, String mchID, String outTradeNo, String body, String detail, String random, String sign, String attach, String confirmOrder, String totalFee, String paidAmount, String unpaidAmount, String limitPay, String feeType, String goodsTag, String timeValid, String deviceInfo, Map extraMessage, Map callbackMap, Activity activity, Handler handler) {
            if (isInit(handler)) {

                try {
                    Method orderPay = HRSDKdex.getMethod("orderPay", new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class, Map.class, Activity.class, Handler.class});
                    orderPay.invoke(null, openId, personUnionID, mchName, mchID, outTradeNo, body, detail, random, sign, attach, confirmOrder, totalFee, paidAmount, unpaidAmount, limitPay, feeType, goodsTag, timeValid, deviceInfo, extraMessage, callbackMap, activity, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Forwards four identifiers and the handler. The query result comes back only through that
         * handler.
         */
        public static void orderQuery(String mchID, String outTradeNo, String payID, String deviceInfo, Handler handler) {
            if (isInit(handler)) {

                try {
                    Method orderQuery = HRSDKdex.getMethod("orderQuery", new Class[]{String.class, String.class, String.class, String.class, Handler.class});
                    orderQuery.invoke(null, mchID, outTradeNo, payID, deviceInfo, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        public static void orderClose(String mchID, String outTradeNo, String payID, Handler handler) {
            if (isInit(handler)) {
                try {

                    Method orderClose = HRSDKdex.getMethod("orderClose", new Class[]{String.class, String.class, String.class, Handler.class});
                    orderClose.invoke(null, mchID, outTradeNo, payID, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * The lookup uses the literal string "refundreQuest", so it must match the loaded class's
         * method name character for character.
         */
        public static void refundreQuest(String mchID, String outTradeNo, String payID, String outRefundID, String payFee, String refundFee, String refundRemark, Handler handler) {
            if (isInit(handler)) {

                try {
                    Method refundreQuest = HRSDKdex.getMethod("refundreQuest", new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, Handler.class});
                    refundreQuest.invoke(null, mchID, outTradeNo, payID, outRefundID, payFee, refundFee, refundRemark, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }

        }

        /**
         * Takes both the caller's refund id and refundID, forwarded in that order.
         */
        public static void refundQuery(String mchID, String outTradeNo, String payID, String outRefundID, String refundID, Handler handler) {
            if (isInit(handler)) {

                try {

                    Method refundQuery = HRSDKdex.getMethod("refundQuery", new Class[]{String.class, String.class, String.class, String.class, String.class, Handler.class});
                    refundQuery.invoke(null, mchID, outTradeNo, payID, outRefundID, refundID, handler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the jar out of assets and loads its entry class. This must run before any lookup on
     * HRSDKdex.
     */
    private static class SDKInit {
        public static String getSDK(Context mContext) {
            // The asset must exist in the APK's assets. If it does not, open throws IOException
            // and getSDK returns the failure string.
            String dex_name = "HRSDK_dex_signed.jar";
            try {
                String dex_path = copyAssetFileToFiles(mContext, dex_name);
                String nativeLibraryDir = mContext.getApplicationInfo().nativeLibraryDir;
                File dexFile = new File(dex_path);
                // Optimized output goes to the app's files directory, and native libraries are
                // searched in the app's own native library directory. The app's class loader is
                // the parent, so types such as Context, Handler and Map resolve to the same
                // classes the reflective signatures name.
                DexClassLoader classLoader = new DexClassLoader(dexFile.toString(), mContext.getFilesDir().getAbsolutePath(), nativeLibraryDir, mContext.getClassLoader());
                // The fully qualified name must match a class inside the jar. If it does not,
                // ClassNotFoundException falls into the generic catch and is reported as a load
                // failure.
                HRSDKdex = classLoader.loadClass("com.torvenor.hrsdk.HRSDK");

                // The returned path is the success signal. initWithAppID treats any string without
                // "failed" as success.
                return dex_path;
            } catch (IOException e) {
                e.printStackTrace();
                // Both catch blocks return the same message, so callers cannot tell an IO error
                // from a class-loading error.
                return "SDK load failed";
            } catch (Exception e) {
                e.printStackTrace();
                return "SDK load failed";
            }

        }

        /**
         * Asset下文件拷贝
         */
        private static String copyAssetFileToFiles(Context context, String filename) throws IOException {
            // The whole asset is read into one buffer sized by available() and filled with a
            // single read. The stream is closed before the output file is opened.
            InputStream is = context.getAssets().open(filename); // assets
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The copy sits directly in the app's files directory under the asset's own name, so
            // each init rewrites the same file.
            File outFile = new File(context.getFilesDir() + "/" + filename);

            // createNewFile returns false when the file already exists, and that result is
            // ignored. FileOutputStream then truncates the existing file and the buffer replaces
            // its contents.
            outFile.createNewFile();
            FileOutputStream os = new FileOutputStream(outFile);
            os.write(buffer);
            os.close();
            // The absolute path returned here is what the DexClassLoader in getSDK receives as its
            // dex path.
            return outFile.getAbsolutePath();
        }
    }


    /**
     * Returns true for null or zero-length strings. A string of only spaces counts as present.
     */
    private static boolean isNull(String msg) {
        if (msg == null || TextUtils.isEmpty(msg))
            return true;
        else
            return false;
    }

    /**
     * Serves as the gate for every forwarding method. When init has not succeeded, it builds the
     * four-key failure map, posts it as Message.obj, and returns false so the caller skips the
     * reflective call. In that case handler must be non-null, since sendMessage is called on it.
     */
    private static boolean isInit(Handler handler) {
        if (!initSuccess) {
            Map statusMap = new HashMap();

            statusMap.put("returnCode", "999999");
            statusMap.put("returnMsg", "请先初始化SDK");
            statusMap.put("errorCode", "999999");
            statusMap.put("errorMsg", "请先初始化SDK");
            Message callbackMsg = new Message();
            callbackMsg.obj = statusMap;
            // The message goes through the handler's queue, so the caller sees the refusal
            // asynchronously, the same way it would see a result from the loaded code.
            handler.sendMessage(callbackMsg);
            return false;
        } else return true;

    }
}
