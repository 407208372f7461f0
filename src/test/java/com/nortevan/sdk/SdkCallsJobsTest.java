/*
 * Tests of SDK calls that answer through callbacks. They cover user info, SMS and phone binding,
 * event and purchase tracking, SDK logs posted to the server, re-verifying stored paid orders, and
 * the paths taken by modules that are not bundled. Answer records which callback fired, and
 * await() idles until one has. serverLog() searches SERVER's recorded /sdklog/v1 requests for a
 * named event. Orders are created straight through GoatHttpApi and marked paid on SERVER before
 * the SDK checks them.
 */
package com.nortevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.GoatVerifyOrder;
import com.nortevan.bean.None;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.storage.PurchaseStorage;
import com.nortevan.sdk.ui.GoatActivity;
import com.talvalio.dingdingmao.HostHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsJobsTest extends HostHarness {

    /** What a callback was told: "ok" with the data, or "fail " and the server's message. */
    private static class Answer<T> implements GoatIDispatcherCallback<T> {
        /**
         * Stays null until a callback fires; await() polls for it. It also says which callback
         * fired, so a test tells success from failure.
         */
        String said;
        T data;

        public void onSuccess(String message, T data) { this.data = data; said = "ok"; }
        public void onFailure(int code, String message) { said = "fail " + message; }
        public void onError(Exception e) { said = "error " + e; }

        /**
         * Returns this, so a call site can wait and read the result in one expression.
         */
        Answer<T> await() {
            idleUntil(() -> said != null);
            return this;
        }
    }

    /** The value of the log the server got for this event, or null. */
    private static JsonObject serverLog(String event) {
        for (String[] r : SERVER.recorded()) {
            if (!r[0].equals("/sdklog/v1")) continue;
            // The request's "logs" field is itself a JSON string holding an array, so it is parsed
            // twice. Only the first entry of each request is compared.
            String logs = JsonParser.parseString(r[1]).getAsJsonObject().get("logs").getAsString();
            JsonObject entry = JsonParser.parseString(logs).getAsJsonArray().get(0).getAsJsonObject();
            if (entry.get("eventName").getAsString().equals(event)) return entry.getAsJsonObject("value");
        }
        return null;
    }

    private Dialog openLoginPage() {
        // Switching account brings up the login page as a dialog. The wait is for that dialog to
        // be showing.
        host.getPlugin().accountSwitch(host);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void userInfoSmsAndPhoneBindingAnswerWithTheServerResult() {
        // Each answer comes from the server: info, then an SMS send, then a bind with a wrong code
        // that fails with the server's message. A bind with the code the server sent succeeds, and
        // after it the user info carries the phone.
        initAndLogin("calls6", "secret6");
        String phone = "13900000606";
        Answer<GoatUserInfo> info = new Answer<>();
        GoatSDK.getInstance().getUserInfo(host, info);
        assertEquals("calls6", info.await().data.getGoatAccount());
        Answer<None> sms = new Answer<>();
        GoatSDK.getInstance().sendSms(host, phone, sms);
        assertEquals("ok", sms.await().said);
        Answer<GoatUser> bind = new Answer<>();
        GoatSDK.getInstance().bindPhone(host, phone, "x", bind);
        assertEquals("fail 验证码错误", bind.await().said);
        // A fresh Answer is needed because the old one already has said set, so await() would
        // return at once.
        GoatSDK.getInstance().bindPhone(host, phone, SERVER.lastSmsCode(phone), bind = new Answer<>());
        assertEquals("ok", bind.await().said);
        GoatSDK.getInstance().getUserInfo(host, info = new Answer<>());
        assertEquals(phone, info.await().data.getPhone());
    }

    @Test
    public void eventsReachByteDanceAndLogsReachTheServer() {
        // A tracked event, the registration of a phone new to the server, and a purchase of a paid
        // order each show up in the analytics log. An SDK log posted by the test and the install
        // log both reach the server.
        initAndLogin("calls7", "secret7");
        GoatSDK.getInstance().trackEvent(host, "level_up");
        assertTrue(logged("AppLog", "onEventV3 level_up"));

        // A phone new to the server signs in on the one-key page.
        ArrayList<View> oneKey = new ArrayList<>();
        // The one-key login button is found by its visible label inside the dialog's window.
        openLoginPage().getWindow().getDecorView().findViewsWithText(oneKey, "本机号码一键登录", View.FIND_VIEWS_WITH_TEXT);
        oneKey.get(0).performClick();
        idleUntil(() -> logged("AppLog", "onEventRegister phone true"));

        // An order the server marks paid, checked as PayFgt does after paying.
        Answer<JsonObject> order = new Answer<>();
        GoatHttpApi.createOrder(host, "sku7", "6.5", "CNY", "s1", "One", "r7", "Seven", "cp7", "", "Alipay", order);
        String orderId = order.await().data.get("orderId").getAsString();
        SERVER.markPaid(orderId);
        // verifyOrder asks the server, which now reports the order paid; the purchase event
        // follows from that answer.
        QueryOrderManager.getInstance().verifyOrder(orderId);
        idleUntil(() -> logged("AppLog", "onEventPurchase revenue sku7 sku7 1 Alipay CNY true 7"));

        // Map.of gives an immutable map, so its entries are copied into a HashMap before being
        // passed.
        LogManager.getInstance().sdkLog(host, "calls_log", new HashMap<>(Map.of("stage", "seven")));
        idleUntil(() -> serverLog("calls_log") != null);
        assertEquals("seven", serverLog("calls_log").get("stage").getAsString());
        // The install log was sent during init, with no call from the test.
        assertEquals("oppo", serverLog("goat_install_log").get("platform").getAsString());
    }

    @Test
    public void consumeOrdersReverifiesStoredPaidOrder() {
        // An order that is paid on the server and stored locally as pending is checked again by
        // apiConsumeOrders. The check answers "ok", and the order is then gone from
        // PurchaseStorage.
        initAndLogin("calls8", "secret8");
        Answer<JsonObject> order = new Answer<>();
        GoatHttpApi.createOrder(host, "sku8", "8", "CNY", "s1", "One", "r8", "Eight", "cp8", "", "Alipay", order);
        String orderId = order.await().data.get("orderId").getAsString();
        SERVER.markPaid(orderId);
        // Stored with the current time, so it is within the age limit that StorageRulesTest shows
        // for pending orders.
        PurchaseStorage.getInstance(host).add(new GoatVerifyOrder(orderId, System.currentTimeMillis()));
        Answer<None> consumed = new Answer<>();
        GoatSDK.getInstance().apiConsumeOrders(host, consumed);
        assertEquals("ok", consumed.await().said);
        // Once an order is removed, get() returns an entry with a null order id, not null itself.
        idleUntil(() -> PurchaseStorage.getInstance(host).get(orderId).getOrderId() == null);
    }

    @Test
    public void unbundledModulesTakeTheirOwnPath() {
        initAndLogin("calls9", "secret9");
        // Cleared so that the next started activity seen is the one from pay().
        shadowOf(host).clearNextStartedActivities();
        // Null listeners: a call into them would throw.
        GoatSDK.getInstance().loadAd(host, "p9", "s1", "r9", null);
        GoatSDK.getInstance().showAd(host, "p9", null, null);
        GoatSDK.getInstance().pay(host, new GoatPay(), null);
        assertEquals("PayFgt", shadowOf(host).getNextStartedActivity().getStringExtra("UiMode"));

        Dialog page = openLoginPage();
        // The same login button is hidden both on the dialog page and on the full-screen login
        // page.
        assertEquals(View.GONE, page.findViewById(Resource.getId(host, "btn_taptap_login")).getVisibility());
        page.findViewById(Resource.getId(host, "btn_goat_login")).performClick();
        GoatActivity screen = Robolectric.buildActivity(GoatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, screen.findViewById(Resource.getId(host, "btn_taptap_login")).getVisibility());
    }
}
