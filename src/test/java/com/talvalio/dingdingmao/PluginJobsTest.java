/*
 * Runs the plug-in end to end through HostActivity against the shared stub server: init with
 * privacy, permission, pending-order recheck and update offer; refusing privacy; silent, one-key,
 * SMS, visitor and account logins; logout; and account switch. sent counts the server's recorded
 * requests by path and body text, and find looks up views by text or content description.
 * loginPage runs a start and returns the showing dialog, and screen builds the GoatActivity the
 * host last started. loggedIn checks the listener, the login data, the server's logout record and
 * the floating ball after each login.
 */
package com.talvalio.dingdingmao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatVerifyOrder;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.sdk.R;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.lib.floatingview.FloatingView;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.storage.PurchaseStorage;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.view.GoatIconEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest extends HostHarness {

    /**
     * Each record is a path and a body; an empty text matches every request on the path, since any
     * string contains "".
     */
    private static long sent(String path, String text) {
        return SERVER.recorded().stream().filter(r -> r[0].equals(path) && r[1].contains(text)).count();
    }

    private static View find(View page, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Content descriptions are searched too; only the first match is returned, or null when
        // nothing matches.
        page.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The one-key login page that login (or the given start) opens. */
    private View loginPage(Runnable start) {
        start.run();
        // Waits for a dialog that is still showing, so an earlier dismissed dialog such as the
        // privacy prompt does not count.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private View loginPage() {
        agreePrivacy();
        idleUntil(() -> logged("opposdk", "初始化成功"));
        return loginPage(this::login);
    }

    /** The SDK screen the host was last asked to start. */
    private Activity screen() {
        // Consumes the next started intent, so successive calls take successive starts.
        return Robolectric.buildActivity(GoatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static Activity agreed(Activity screen) {
        // A click toggles the box, so it is made once per screen.
        screen.findViewById(R.id.cb_agree_scheme).performClick();
        return screen;
    }

    private static void login(Activity screen, String account, String password) {
        ((GoatIconEditText) screen.findViewById(R.id.iet_account_login)).setText(account);
        ((GoatIconEditText) screen.findViewById(R.id.iet_psw_login)).setText(password);
        screen.findViewById(R.id.btn_confirm_login).performClick();
    }

    /** What the host, the server and the game screen show after a login. */
    private GoatUser loggedIn() throws Exception {
        idleUntil(() -> heard.contains("login 1"));
        GoatUser user = AccessUserStorage.getAuthUser(host);
        JSONObject data = host.getPlugin().getLoginData();
        // The plug-in's login data must carry the stored user's id, timestamp and sign.
        assertEquals(user.getUserId(), data.get("user_id"));
        assertEquals(user.getTimestamp(), data.get("timestamp"));
        assertEquals(user.getSign(), data.get("sign"));
        // The body is matched on the JSON pair, for example a user id of 42 needs "userId":"42" in
        // a /loginOut body.
        idleUntil(() -> sent("/loginOut", "\"userId\":\"" + user.getUserId() + "\"") > 0);
        assertTrue(FloatingView.get().getView().isAttachedToWindow());
        return user;
    }

    @Test
    public void initAsksPrivacyAndPermissionsRechecksOrdersAndOffersUpdate() {
        String phoneState = Manifest.permission.READ_PHONE_STATE;
        // Phone-state is denied and an order is stored before init starts, so init has both a
        // permission to ask for and an order to recheck.
        shadowOf(host.getApplication()).denyPermissions(phoneState);
        SERVER.setUpdate(0, 999);
        PurchaseStorage.getInstance(host).add(new GoatVerifyOrder("GT-pending", System.currentTimeMillis()));
        agreePrivacy();
        idleUntil(() -> shadowOf(host).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(phoneState, asked.requestedPermissions[0]);
        // Drops the started intent so that screen() later reads the update screen.
        shadowOf(host).getNextStartedActivity(); // the system's permission dialog
        shadowOf(host.getApplication()).grantPermissions(phoneState);
        // The grant is replayed by hand, since the test must pass the result to the host itself.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> logged("opposdk", "初始化成功") && shadowOf(host).peekNextStartedActivity() != null);
        // SERVER lives for the whole run, so the update setting is put back; the pending order is
        // removed by the same id.
        SERVER.setUpdate(0, 0);
        PurchaseStorage.getInstance(host).del(new GoatVerifyOrder("GT-pending", 0));
        // The empty text counts any /api/v1/game2 request; the order query must carry the pending
        // order's id.
        assertTrue(sent("/api/v1/game2", "") > 0 && sent("/api/v1/order/query", "GT-pending") > 0);
        assertEquals("发现新版本，请更新", ((TextView) screen().findViewById(R.id.tv_goat_update_app)).getText().toString());
    }

    @Test
    public void refusingPrivacyExitsGame() {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SecurityManager old = System.getSecurityManager();
        // The plug-in's exitGame ends the process with System.exit(0): stop it there.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(host.isFinishing());
    }

    @Test
    public void silentLoginWithStoredToken() throws Exception {
        // The user returned by the silent login must be the one loggedIn finds.
        assertEquals(initAndLogin("harness", "secret1").getUserId(), loggedIn().getUserId());
    }

    @Test
    public void oneKeyLogin() throws Exception {
        View page = loginPage();
        // The first login page has no back entry; the account-switch page does.
        assertNull(find(page, "返回"));
        find(page, "本机号码一键登录").performClick();
        loggedIn();
    }

    @Test
    public void smsLoginCachesPhone() throws Exception {
        find(loginPage(), "其他手机号登录").performClick();
        Activity screen = agreed(screen());
        // The remainder is not padded, for example 12345678 gives 13912345678 and 42 gives 13942,
        // and it differs per run so each run uses a new phone.
        String phone = "139" + (System.nanoTime() % 100000000);
        ((GoatIconEditText) screen.findViewById(R.id.iet_phone_login)).setText(phone);
        ValueAnimator.setDurationScale(0); // the 60 s resend countdown would run in real time
        screen.findViewById(R.id.btn_get_verified_code).performClick();
        // Polls the stub server until it has sent a code to this phone.
        idleUntil(() -> SERVER.lastSmsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.et_vcv_input)).setText(SERVER.lastSmsCode(phone));
        screen.findViewById(R.id.btn_confirm_login).performClick();
        assertEquals(phone, loggedIn().getUsername());
        // The first stored phone entry must be the phone just used.
        assertEquals(phone, LoginAccountStorage.getInstance(host).getLocalData(Constants.LoginCacheType.TYPE_PHONE).get(0).getUsername());
    }

    @Test
    public void visitorLogin() throws Exception {
        loginPage().findViewById(R.id.btn_visitor_login).performClick();
        screen().findViewById(R.id.btn_left).performClick();
        assertEquals("visitor", loggedIn().getUserType());
    }

    @Test
    public void accountLoginAfterLoginErrors() throws Exception {
        // Creates the account on the server through a silent login, then clears the stored user
        // and the heard list so the next login must go through the page.
        initAndLogin("loginacc", "right1");
        AccessUserStorage.clear(host);
        heard.clear();
        View page = loginPage(this::login);
        page.findViewById(R.id.btn_wechat_login).performClick();
        // No WeChat client is installed under Robolectric, so its button only toasts.
        assertEquals("未检测到微信客户端，请安装后重试", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btn_goat_login).performClick();
        Activity screen = agreed(screen());
        long logins = sent("/api/v1/third/login", "");
        // An empty account is rejected on the screen: a toast appears and no new /third/login
        // request is sent.
        login(screen, "", "right1");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertEquals(logins, sent("/api/v1/third/login", ""));
        login(screen, "loginacc", "bad");
        // A wrong password keeps the screen open and stores no user.
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing() || AccessUserStorage.exist(host));
        login(screen, "loginacc", "right1");
        assertEquals("loginacc", loggedIn().getUsername());
        // A successful login closes the screen and caches the account as the first account entry.
        assertTrue(screen.isFinishing());
        assertEquals("loginacc", LoginAccountStorage.getInstance(host).getLocalData(Constants.LoginCacheType.TYPE_ACCOUNT).get(0).getUsername());
    }

    @Test
    public void logoutClearsUserAndStopsPlayTimer() throws InterruptedException {
        assertFalse(host.getPlugin().isLogined());
        GoatUser user = initAndLogin("logout", "secret1");
        assertTrue(host.getPlugin().isLogined());
        // Sets the play code before a second login(), so that login's play-time report returns
        // this code and starts the timer.
        SERVER.setPlayCode(user.getUserId(), Constants.AddictionType.N_RN_N_OT, "play time counted");
        login();
        idleUntil(() -> logged("CDTimerSupport", "2007"));
        host.getPlugin().logout();
        idleUntil(() -> heard.contains("result 7"));
        assertFalse(host.getPlugin().isLogined());
        // Eleven minutes on the looper clock is more than the 10 minutes a running timer takes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(sent("/api/v1/logOut", "") > 0 && !AccessUserStorage.exist(host));
        assertFalse(logged("CDTimerSupport", "OnFinish")); // a running timer ends its 10 minutes
    }

    @Test
    public void accountSwitchReplacesUser() throws Exception {
        GoatUser first = initAndLogin("switchA", "secret1");
        // accountSwitch opens the same login page, this time with a back entry.
        View page = loginPage(() -> host.getPlugin().accountSwitch(host));
        assertNotNull(find(page, "返回"));
        page.findViewById(R.id.btn_goat_login).performClick();
        Activity screen = agreed(screen());
        // The nanoTime suffix gives a new account each run, so the second user differs from the
        // first.
        login(screen, "switchB" + System.nanoTime(), "secret2");
        idleUntil(screen::isFinishing);
        GoatUser second = AccessUserStorage.getAuthUser(host);
        assertNotEquals(first.getUserId(), second.getUserId());
        // The switch reports the new user to /loginOut and sends result 7 to the host.
        idleUntil(() -> sent("/loginOut", "\"userId\":\"" + second.getUserId() + "\"") > 0);
        assertTrue(heard.contains("result 7"));
        heard.clear();
        // After heard is cleared, a plain login must bring back the switched-to user.
        login();
        assertEquals(second.getUserId(), loggedIn().getUserId());
    }
}
