package com.talvalio.dingdingmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.DefaultWebChromeClient;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.lib.floatingview.FloatingView;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.view.GoatTextDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginPayJobsTest extends HostHarness {
    private static final String CONTINUE = "btn_continue_payment";

    private static long requests(String path, String... texts) {
        return SERVER.recorded().stream()
                .filter(r -> r[0].equals(path) && Arrays.stream(texts).allMatch(r[1]::contains)).count();
    }

    /** Opens the next SDK screen started with this UiMode. */
    private static Activity open(Activity from, String uiMode) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !uiMode.equals(intent.getStringExtra("UiMode")));
        return intent == null ? null : Robolectric.buildActivity(GoatActivity.class, intent).setup().get();
    }

    private static void click(Activity screen, String id) {
        screen.findViewById(Resource.getId(screen, id)).performClick();
    }

    private Activity payScreen(String order) throws Exception {
        host.getPlugin().pay(new JSONObject("{role_id:r1,role_name:Ann,server_id:s1,server_name:S1,"
                + "product_id:p1,amount:'6.00',extend:x,order:" + order + "}"));
        return open(host, "PayFgt");
    }

    @Test
    public void uploadRoleSendsTheThreeTypesAndTracksCreate() {
        initAndLogin("roler", "secret1");
        for (String type : new String[]{"delete", "create", "start", "upgrade"}) {
            host.getPlugin().uploadRole(Map.of("role_id", "r-" + type, "role_name", "Ann", "level", "3",
                    "server_id", "s1", "server_name", "S1", "type", type));
        }
        for (String type : new String[]{"create", "start", "upgrade"}) {
            idleUntil(() -> requests("/api/v1/userRole",
                    "\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r-" + type + "\",\"roleName\":\"Ann\"") == 1);
        }
        assertEquals(0, requests("/api/v1/userRole", "r-delete"));
        assertTrue(logged("AppLog", "onEventCreateGameRole r-create"));
        assertFalse(logged("AppLog", "onEventCreateGameRole r-start"));
    }

    @Test
    public void cancelledOrUnpaidPayReportsFailure() throws Exception {
        initAndLogin("payer", "secret1");
        Activity screen = payScreen("cp-cancel");
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        click(screen, "btn_cancel_payment");
        assertTrue(heard.remove("pay 2") && screen.isFinishing());
        screen = payScreen("cp-unpaid");
        click(screen, CONTINUE);
        idleUntil(() -> heard.contains("pay 2"));
        assertEquals(0, requests("/api/v1/order", "cp-cancel"));
        assertEquals(1, requests("/api/v1/order", "cp-unpaid", "\"payWay\":\"Now\"", "sub_pay_way"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidOrderReportsSuccessAndIsQueried() throws Exception {
        initAndLogin("payer", "secret1");
        Activity screen = payScreen("cp-paid");
        long queries = requests("/api/v1/order/query");
        IpaynowPlugin.setPaidForTest(true);
        try {
            click(screen, CONTINUE);
            idleUntil(() -> heard.contains("pay 1"));
        } finally {
            IpaynowPlugin.setPaidForTest(false);
        }
        idleUntil(() -> requests("/api/v1/order/query") > queries);
    }

    @Test
    public void orderRefusalsOpenRealNameOrWarn() throws Exception {
        initAndLogin("payer", "secret1");
        Activity screen = payScreen("cp-refused");
        SERVER.setOrderCode(Constants.CreateOrderResultType.N_REAL_NAME, "请先实名认证");
        click(screen, CONTINUE);
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertNotNull(open(screen, "PayRealNameFgt"));
        String[] alerts = {"years", "over", "quota", "over", "quota"};
        for (int code = 2001; code <= 2005; code++) {
            SERVER.setOrderCode(code, "limit");
            click(screen, CONTINUE);
            String text = Resource.getStringValue(screen, "goat_payment_" + alerts[code - 2001] + "_alert");
            idleUntil(() -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof GoatTextDialog && dialog.isShowing() && text.equals(((TextView) dialog.findViewById(
                        Resource.getId(screen, "tv_text_content_dialog"))).getText().toString());
            });
            ShadowDialog.getLatestDialog().findViewById(Resource.getId(screen, "btn_text_content_dialog")).performClick();
        }
        assertFalse(screen.isFinishing() || heard.contains("pay 2"));
    }

    @Test
    public void exitFinishesTheGameBeforeTheProcessEnds() {
        initAndLogin("leaver", "secret1");
        boolean[] finishedAtExit = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                finishedAtExit[0] = status == 0 && host.isFinishing();
                throw new SecurityException("exit stopped by the test");
            }
        });
        try {
            host.getPlugin().onExit(null);
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(finishedAtExit[0]);
        // The test stopped the exit, so the system destroys the finished host, as in TimerRulesTest.
        controller.pause().stop().destroy();
    }

    private static long ticks() {
        return ShadowLog.getLogsForTag("CDTimerSupport").stream().filter(item -> item.msg.contains("OnTick")).count();
    }

    @Test
    public void lifecyclePausesTimerAndBallAndForwardsResults() throws Exception {
        SERVER.setPlayCode(initAndLogin("player", "secret1").getUserId(), Constants.AddictionType.N_RN_N_OT, "游客体验中");
        login();
        idleUntil(() -> logged("CDTimerSupport", "CDTimerSupport: 2007"));
        controller.pause().stop();
        long stopped = ticks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(stopped, ticks());
        assertEquals(null, FloatingView.get().getView());
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(ticks() > stopped + 2);
        View ball = FloatingView.get().getView();
        assertTrue(ball.getRootView() == host.getWindow().getDecorView());

        // The ball opens the user centre, whose customer-service page picks a file through the host.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        click(open(host, "UserCenterFgt"), "btn_goat_center_customer_service");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        Uri[] picked = {null};
        ((DefaultWebChromeClient) shadowOf((WebView) content.getChildAt(0)).getWebChromeClient())
                .openFileChooser(uri -> picked[0] = uri, "*/*", "");
        Uri image = Uri.parse("content://gallery/1");
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0]);
    }
}
