package com.torvenor.shrbsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start of SHRBSDK: initialises it with the system property example.appId, which loads the SDK
 * from the app's assets, then calls approveDev, Users.getUserIDs, Product.getProductList and
 * Pay.orderPay and prints what each Handler receives.
 */
@RunWith(RobolectricTestRunner.class)
public class SHRBSDKExample {

    @Test
    public void run() {
        String appId = System.getProperty("example.appId", "example-app");
        Context context = RuntimeEnvironment.getApplication();
        // orderPay takes an Activity; setup() brings this one through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("initWithAppID: " + SHRBSDK.initWithAppID(appId, context));

        Map<String, String> extra = new HashMap<String, String>();
        extra.put("channel", "example");
        Map<String, String> callback = new HashMap<String, String>();
        callback.put("returnUrl", "app://example/return");
        // One list serves all four calls, so the answers print in the order their messages reach
        // the main looper.
        List<Object> answers = answers();
        SHRBSDK.approveDev("sign-1", "random-1", handler(answers), context);
        SHRBSDK.Users.getUserIDs("user-token-1", handler(answers));
        SHRBSDK.Product.getProductList(extra, handler(answers));
        SHRBSDK.Pay.orderPay("open-1", "person-1", "Example shop", "mch-1", "trade-1", "body", "detail",
                "random-1", "sign-1", "attach", "1", "100", "0", "100", "", "CNY", "", "30m", "device-1",
                extra, callback, activity, handler(answers));
        // Delivers only the messages already queued on the main looper. Anything posted later, for
        // instance from another thread, is not printed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Object answer : answers) {
            System.out.println("handler received: " + answer);
        }
    }

    static List<Object> answers() {
        return new ArrayList<Object>();
    }

    /**
     * A Handler on the main thread that adds each Message's obj to the list.
     */
    static Handler handler(final List<Object> answers) {
        // Bound to the main looper, so handleMessage runs only when the test idles that looper.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // obj may be null, which prints as "null".
                answers.add(message.obj);
            }
        };
    }
}
