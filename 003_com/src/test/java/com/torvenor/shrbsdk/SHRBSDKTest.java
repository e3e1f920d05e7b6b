/*
 * Checks that each SHRBSDK wrapper passes its arguments through to the SDK and answers through a
 * Handler, and that a failed initialisation blocks the wrappers. The example handler collects each
 * answer map into the answers list once the main looper runs. Each map carries the method name,
 * its arguments, the app ID and a return code. Init returns "000000" on success and "999999" on
 * failure, and a later failed init blocks the wrappers even after an earlier success.
 */
package com.torvenor.shrbsdk;

import static com.torvenor.shrbsdk.SHRBSDKExample.handler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SHRBSDKTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Field initialisers run for each test instance, so every test starts with an empty list.
     */
    private final List<Object> answers = new ArrayList<Object>();
    private final Handler handler = handler(answers);

    @Test
    public void everyWrapperReachesTheSdkWithItsArgumentsAndPaymentsStayUnpaid() {
        assertEquals("000000", SHRBSDK.initWithAppID("app-1", context).get("returnCode"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> extra = Map.of("extra", "1");
        Map<String, String> callback = Map.of("callback", "2");
        SHRBSDK.approveDev("s", "r", handler, context);
        SHRBSDK.Users.getUserIDs("t", handler);
        SHRBSDK.Users.bindCard(activity, "o", "p", "u", callback, extra, handler);
        SHRBSDK.Loan.loanManagement("o", "p", extra, callback, activity, handler);
        SHRBSDK.Product.getHoldingProduct("o", "p", extra, handler);
        SHRBSDK.Product.getIsFirstPurchase("p", "i", extra, handler);
        SHRBSDK.Product.getProductList(extra, handler);
        SHRBSDK.Product.getBindCard("n", "d", extra, handler);
        SHRBSDK.Product.purchaseProduct("o", "p", extra, callback, activity, handler);
        SHRBSDK.Campaign.getCampaignInfo("o", "y", extra, handler);
        SHRBSDK.Pay.orderPay("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
                "16", "17", "18", "19", extra, callback, activity, handler);
        SHRBSDK.Pay.orderQuery("m", "t", "i", "d", handler);
        SHRBSDK.Pay.orderClose("m", "t", "i", handler);
        SHRBSDK.Pay.refundreQuest("m", "t", "i", "o", "f", "g", "k", handler);
        SHRBSDK.Pay.refundQuery("m", "t", "i", "o", "q", handler);
        // Answers arrive as messages on the main looper; idling it delivers them before the
        // checks, or the list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        // One entry per wrapper call, in call order: the method name, then its arguments without
        // the handler.
        List<List<Object>> expected = Arrays.asList(
                Arrays.asList("approveDev", "s", "r", context),
                Arrays.asList("getUserIDs", "t"),
                Arrays.asList("bindCard", activity, "o", "p", "u", callback, extra),
                Arrays.asList("loanManagement", "o", "p", extra, callback, activity),
                Arrays.asList("getHoldingProduct", "o", "p", extra),
                Arrays.asList("getIsFirstPurchase", "p", "i", extra),
                Arrays.asList("getProductList", extra),
                Arrays.asList("getBindCard", "n", "d", extra),
                Arrays.asList("purchaseProduct", "o", "p", extra, callback, activity),
                Arrays.asList("getCampaignInfo", "o", "y", extra),
                Arrays.asList("orderPay", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
                        "14", "15", "16", "17", "18", "19", extra, callback, activity),
                Arrays.asList("orderQuery", "m", "t", "i", "d"),
                Arrays.asList("orderClose", "m", "t", "i"),
                Arrays.asList("refundreQuest", "m", "t", "i", "o", "f", "g", "k"),
                Arrays.asList("refundQuery", "m", "t", "i", "o", "q"));
        // These are the methods whose answers must not carry "000000"; orderClose is absent, so it
        // is expected to succeed.
        List<String> payments = Arrays.asList("purchaseProduct", "orderPay", "orderQuery", "refundreQuest", "refundQuery");
        // Fifteen wrappers were called, so fifteen answers must arrive, and they must match in
        // call order.
        assertEquals(expected.size(), answers.size());
        for (int i = 0; i < expected.size(); i++) {
            Map<?, ?> answer = (Map<?, ?>) answers.get(i);
            String method = (String) expected.get(i).get(0);
            assertEquals(method, answer.get("method"));
            // For orderPay this is nineteen strings followed by extra, callback and activity.
            assertEquals(expected.get(i).subList(1, expected.get(i).size()), answer.get("arguments"));
            assertEquals("app-1", answer.get("appID"));
            // The method name is the assertion message; success is expected for every method
            // except the five payment ones.
            assertEquals(method, !payments.contains(method), "000000".equals(answer.get("returnCode")));
        }
    }

    @Test
    public void unsuccessfulInitAnswers999999AndBlocksEveryWrapper() {
        assertEquals("000000", SHRBSDK.initWithAppID("app-1", context).get("returnCode"));
        // A failed init with an empty app ID overrides the success just before it, so getUserIDs
        // answers only with "999999".
        assertEquals("999999", SHRBSDK.initWithAppID("", context).get("returnCode"));
        SHRBSDK.Users.getUserIDs("t", handler);
        // A null context also fails initialisation.
        assertEquals("999999", SHRBSDK.initWithAppID("app-1", null).get("returnCode"));
        SHRBSDK.Pay.orderClose("m", "t", "i", handler);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, answers.size());
        for (Object answer : answers) {
            assertEquals("999999", ((Map<?, ?>) answer).get("returnCode"));
            // Blocked answers carry the code but no method name.
            assertFalse(((Map<?, ?>) answer).containsKey("method"));
        }
    }
}
