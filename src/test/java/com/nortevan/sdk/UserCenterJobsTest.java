/*
 * The tests log in through the harness and then drive the SDK's screens. next() skips started
 * Intents until one carries the wanted UiMode and builds it as a GoatActivity. type() fills every
 * EditText inside a composite field. smsCode() presses a form's get-code button and reads the code
 * from SERVER. dialogButton() finds a button by its label in the latest showing dialog.
 * Server-side effects are checked through SERVER's records and, for a password change, through a
 * direct HTTP login.
 */
package com.nortevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.JsIDispatcher;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.lib.floatingview.FloatingMagnetView;
import com.nortevan.sdk.lib.floatingview.FloatingView;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatVerifiedCodeView;
import com.talvalio.dingdingmao.HostHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The SDK's own screens and calls, as a game calls GoatSDK directly after init and login. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest extends HostHarness {
    /**
     * Things the test's listeners and callbacks heard.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Intents for other pages that were started meanwhile are popped and discarded.
     */
    private static GoatActivity next(String uiMode) {
        android.content.Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!uiMode.equals(intent.getStringExtra("UiMode")));
        return Robolectric.buildActivity(GoatActivity.class, intent).setup().get();
    }

    /**
     * The account line fills in once user info arrives, so the wait ends only when it ends with
     * the account name.
     */
    private GoatActivity openCenter(String account, String roleId) {
        GoatRole role = new GoatRole();
        role.setGoatRoleId(roleId);
        GoatSDK.getInstance().showUserCenter(host, role);
        GoatActivity center = next("UserCenterFgt");
        idleUntil(() -> text(center, "tv_text_account").endsWith(account));
        return center;
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(Resource.getId(activity, id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void tap(Activity activity, String id) {
        view(activity, id).performClick();
        // Runs work posted to the main looper by the click before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the text field inside the view. */
    private static void type(View view, String text) {
        // The field is cleared and then appended to, instead of a single setText. In a composite
        // field such as GoatIconEditText or GoatVerifiedCodeView, the recursion fills every
        // EditText it finds.
        if (view instanceof EditText) {
            ((EditText) view).setText("");
            ((EditText) view).append(text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) type(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** Taps the form's get-code button and reads the code the server sent. */
    private static String smsCode(Activity form, String phone) {
        // The get-code button's id comes from the code view itself, not from a resource name.
        form.findViewById(((GoatVerifiedCodeView) view(form, "vcv_login")).getButtonId()).performClick();
        idleUntil(() -> SERVER.lastSmsCode(phone) != null);
        return SERVER.lastSmsCode(phone);
    }

    private static View dialogButton(String label) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the label; the first one found is used.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void userCenterShowsRowsAndWechatIsNotInstalled() {
        initAndLogin("uc_rows", "secret1");
        GoatActivity center = openCenter("uc_rows", "r1");
        assertEquals("当前账号：uc_rows", text(center, "tv_text_account"));
        assertEquals(View.VISIBLE, view(center, "tv_goat_bindPhone_tip").getVisibility());
        assertEquals(View.VISIBLE, view(center, "tv_goat_bindWechat_tip").getVisibility());
        assertEquals("未实名", text(center, "tv_goat_realname_tip"));
        tap(center, "btn_goat_bindWechat");
        assertEquals("未检测到微信客户端，请安装后重试", ShadowToast.getTextOfLatestToast());
        center.onBackPressed();
        assertTrue(center.isFinishing());
    }

    @Test
    public void bindPhoneWithSmsCode() {
        initAndLogin("uc_bind", "secret1");
        // Only updateUserInfo records anything; the event the test checks is "update".
        GoatSDK.getInstance().setGoatListener(new GoatListener() {
            public void exitGame() { }
            public void logout() { }
            public void changeAccountEvent(GoatUser user) { }
            public void loginEvent(GoatUser user) { }
            public void updateUserInfo(GoatUser user) { events.add("update"); }
        });
        tap(openCenter("uc_bind", "r1"), "btn_goat_bindPhone");
        // The dialog offers binding another phone number, which opens BindPhoneFgt.
        dialogButton("绑定其他手机号码").performClick();
        GoatActivity form = next("BindPhoneFgt");
        type(view(form, "iet_phone_login"), "13800000001");
        type(view(form, "vcv_login"), smsCode(form, "13800000001"));
        ((CheckBox) view(form, "cb_agree_scheme")).setChecked(true);
        tap(form, "btn_confirm_login");
        idleUntil(form::isFinishing);
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("update"));
    }

    @Test
    public void changePasswordNeedsPhoneThenLogsOut() throws IOException {
        initAndLogin("uc_pwd", "secret1");
        tap(openCenter("uc_pwd", "r1"), "btn_goat_modifyPwd");
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        GoatSDK.getInstance().sendSms(host, "13800000002", null);
        idleUntil(() -> SERVER.lastSmsCode("13800000002") != null);
        GoatSDK.getInstance().bindPhone(host, "13800000002", SERVER.lastSmsCode("13800000002"),
                (GoatIDispatcherSuccess<GoatUser>) (message, user) -> events.add("bound"));
        idleUntil(() -> events.contains("bound"));

        GoatActivity center = openCenter("uc_pwd", "r1");
        tap(center, "btn_goat_modifyPwd");
        type(view(center, "vcv_login"), smsCode(center, "13800000002"));
        type(view(center, "iet_new_pwd"), "secret2");
        type(view(center, "iet_new_pwd_again"), "secret2");
        tap(center, "btn_confirm_login");
        idleUntil(() -> heard.contains("result 7"));
        assertTrue(SERVER.recorded().stream().anyMatch(r -> r[1].contains("\"type\":\"change\"")));
        // A raw OkHttp login, outside the SDK, proves the server stored secret2.
        String body = "{\"username\":\"uc_pwd\",\"password\":\"secret2\"}";
        Request login = new Request.Builder().url(SERVER.url() + "/api/v1/login")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            assertTrue(response.body().string().contains("\"errCode\":0"));
        }
    }

    @Test
    public void realNameFormMarksUserVerified() {
        initAndLogin("uc_rn", "secret1");
        GoatActivity center = openCenter("uc_rn", "r1");
        tap(center, "btn_goat_realname");
        // "a" does not count as input: the ID field's content stays empty.
        type(view(center, "iet_id_number"), "a");
        assertEquals("", ((GoatIconEditText) view(center, "iet_id_number")).getContent());
        type(view(center, "iet_name"), "张三");
        // An 18-character ID ending in X.
        type(view(center, "iet_id_number"), "11010119900101123X");
        tap(center, "btn_confirm_verified");
        idleUntil(center::isFinishing);
        assertTrue(AccessUserStorage.getAuthUser(host).isAuthentication());
    }

    @Test
    public void switchAccountLogsInAnotherUser() {
        GoatUser before = initAndLogin("uc_switch", "secret1");
        view(openCenter("uc_switch", "r1"), "btn_goat_switchAccount").performClick();
        // The user centre closes, so the game's activity comes to the front again, as on a device.
        controller.pause().resume();
        dialogButton("本机号码一键登录").performClick();
        idleUntil(() -> heard.contains("result 7"));
        assertNotEquals(before.getUserId(), AccessUserStorage.getAuthUser(host).getUserId());
    }

    @Test
    public void customerServiceFromUserCenter() {
        initAndLogin("uc_cs", "secret1");
        tap(openCenter("uc_cs", "r1"), "btn_goat_center_customer_service");
        WebView web = assertCsOpened("r1");

        // Links stay in the page only on its own site, and only its own site gets the user's data.
        String csPage = shadowOf(web).getLastLoadedUrl();
        // Only the recorded last URL is checked: the other site's URL never becomes it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/");
        assertEquals(csPage, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SERVER.url() + "/page/faq");
        assertEquals(SERVER.url() + "/page/faq", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "faq");
        idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:var authorization"));
        web.loadUrl("https://elsewhere.example/");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "elsewhere");
        // Runs any work the title posted, so the assert below would see an injection if one were
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://elsewhere.example/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void floatingBallOpensUserCenterWhileLoggedIn() {
        initAndLogin("uc_ball", "secret1");
        GoatSDK.getInstance().showFloatWindow(host);
        FloatingMagnetView ball = FloatingView.get().getView();
        assertTrue(ball.isAttachedToWindow() && ball.getRootView() == host.getWindow().getDecorView());
        // A down and an up at the same point, ten milliseconds apart, make a tap with no movement.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        next("UserCenterFgt");
        GoatSDK.getInstance().dismissFloatWindow(host);
        idleUntil(() -> FloatingView.get().getView() == null);
        // Either detached, or left in place with no children.
        assertTrue(!ball.isAttachedToWindow() || ball.getChildCount() == 0);

        GoatSDK.getInstance().logout(host, (GoatIDispatcherSuccess<None>) (message, none) -> events.add("out"));
        idleUntil(() -> events.contains("out"));
        GoatSDK.getInstance().showFloatWindow(host);
        assertNull(FloatingView.get().getView());
        // The full-screen notice window may outlive the ball; removing then still works.
        FloatingView.get().createRemindWindow();
        FloatingView.get().remove();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customerServiceAsksForLoginFirst() {
        GoatSDK.getInstance().showCs(host, null);
        idleUntil(() -> "请先登录!".equals(ShadowToast.getTextOfLatestToast()));
        initAndLogin("uc_cs2", "secret1");
        GoatRole role = new GoatRole();
        role.setGoatRoleId("r2");
        GoatSDK.getInstance().showCs(host, role);
        assertCsOpened("r2");
    }

    /** The web dialog shows the config's csUrl and hands the page the user and the role. */
    private WebView assertCsOpened(String roleId) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WebView is the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER.url() + "/page/cs?"));
        // The page's info request returns a string that must include the logged-in user's id and
        // the role id.
        String info = ((JsIDispatcher) web).jsAskInfo("");
        assertTrue(info.contains(AccessUserStorage.getAuthUser(host).getUserId()) && info.contains(roleId));
        dialog.dismiss();
        return web;
    }
}
