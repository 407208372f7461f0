/*
 * Robolectric tests that drive the SDK from the harness's host activity against the recording
 * SERVER. They cover the real-name form, the play-time answers to reports, the forced update
 * download and install, and the WeChat entry activities. Most tests log in with initAndLogin, then
 * take each started Intent with started() and build it as a GoatActivity with open(). They press
 * views by resource name and wait with idleUntil for a callback, a log line or a request that
 * last() finds. A test reads SERVER.recorded().size() before an action and passes it to last(), so
 * only requests made after that action are checked.
 */
package com.nortevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.wxapi.WXEntryActivity;
import com.nortevan.sdk.wxapi.WXPayEntryActivity;
import com.talvalio.dingdingmao.HostHarness;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealNameUpdateJobsTest extends HostHarness {

    /**
     * The form refuses an empty name and then an empty ID number, each with a toast. It submits
     * once both are filled, then finishes after the callback and a report request. Once the user
     * is verified, a second call starts no activity.
     */
    @Test
    public void playMustRealNameFormChecksFieldsAndRestartsPlayTimer() {
        initAndLogin("rn_form", "secret1");
        // A one-element array lets the lambda set a flag that the wait below can read.
        boolean[] verified = new boolean[1];
        GoatSDK.getInstance().showPlayMustRealNameAuth(host, (GoatIDispatcherSuccess<GoatUser>) (message, user) -> verified[0] = true);
        Activity form = open(started());
        // The header back button is hidden on this form.
        assertEquals(View.GONE, view(form, "btn_header_back").getVisibility());
        click(form, "btn_confirm_verified");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((GoatIconEditText) view(form, "iet_name")).setText("张三");
        click(form, "btn_confirm_verified");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        ((GoatIconEditText) view(form, "iet_id_number")).setText("110101199001011234");
        // Requests at this index or later are the ones made by the submit below.
        int from = SERVER.recorded().size();
        click(form, "btn_confirm_verified");
        // Waits for both the success callback and a report sent after the submit, whichever comes
        // last.
        idleUntil(() -> verified[0] && last("/api/v1/report", from) != null);
        assertTrue(form.isFinishing());
        GoatSDK.getInstance().showPlayMustRealNameAuth(host, null);
        assertNull(app().getNextStartedActivity());
    }

    /**
     * N_RN_OT opens the visitor notice. Of the next three codes only N_RN_N_OT_ALERT opens a page
     * (PayRealNameFgt), and each keeps a timer that reports again with duration 10 after ten
     * minutes. The two underage codes show a dialog that cannot be cancelled and whose text ends
     * by saying the game will exit.
     */
    @Test
    public void playTimeCodesOpenNoticeRunTimerOrEndGame() throws Exception {
        String uid = initAndLogin("play_codes", "secret1").getUserId();
        assertEquals("VisitorMustRNNoticeFgt", reportAnswered(uid, Constants.AddictionType.N_RN_OT).getStringExtra("UiMode"));
        for (int code : new int[]{Constants.AddictionType.N_RN_N_OT, Constants.AddictionType.RN_UNDERAGE_N_OT, Constants.AddictionType.N_RN_N_OT_ALERT}) {
            Intent opened = reportAnswered(uid, code);
            // The expected page is chosen by code: "PayRealNameFgt" for N_RN_N_OT_ALERT, and null
            // for the other two. A null Intent maps to null, so "opens nothing" passes the same
            // assert.
            assertEquals(code == Constants.AddictionType.N_RN_N_OT_ALERT ? "PayRealNameFgt" : null, opened == null ? null : opened.getStringExtra("UiMode"));
            // Ten minutes on, the timer reports again; a second 2011 opens no second form.
            int from = SERVER.recorded().size();
            // The log is cleared so the wait below matches the timer's own line, not the one
            // reportAnswered already waited for.
            ShadowLog.clear();
            // Moves the main looper clock forward ten minutes so the timer's delayed work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            idleUntil(() -> logged("CDTimerSupport", "CDTimerSupport: " + code));
            assertTrue(last("/api/v1/report", from).contains("\"duration\":10"));
            assertNull(app().getNextStartedActivity());
        }
        for (int code : new int[]{Constants.AddictionType.RN_UNDERAGE_PLAY_TIME_OVER, Constants.AddictionType.RN_UNDERAGE_NOT_PLAY_TIME}) {
            reportAnswered(uid, code);
            Dialog warning = ShadowDialog.getLatestDialog();
            // The dialog must be showing and must not be cancellable.
            assertTrue(warning.isShowing() && !shadowOf(warning).isCancelable());
            assertTrue(((TextView) warning.findViewById(Resource.getId(host, "tv_text_content_dialog")))
                    .getText().toString().endsWith("游戏即将退出。"));
            warning.dismiss();
        }
    }

    /** Logs in again while the server answers play-time reports with the code; returns what opened. */
    private Intent reportAnswered(String uid, int code) throws InterruptedException {
        // From now on the server answers this user's play-time reports with the code and the
        // message "code <n>".
        SERVER.setPlayCode(uid, code, "code " + code);
        // Clearing first means the wait matches only the line logged for this login.
        ShadowLog.clear();
        login();
        idleUntil(() -> logged("CDTimerSupport", "CDTimerSupport: " + code));
        // Returns null when the answer started no activity.
        return app().getNextStartedActivity();
    }

    /**
     * With an update set on the server, login opens the update page. Back does not close it.
     * Pressing the button downloads the file, starts an install intent, relabels the button and
     * leaves the server's bytes on disk.
     */
    @Test
    public void forcedUpdateDownloadsServerFileAndInstallsIt() throws Exception {
        // Reset in finally so that later logins against the shared SERVER see no update, even if
        // this login throws.
        SERVER.setUpdate(100, 0);
        try {
            initAndLogin("updater", "secret1");
        } finally {
            SERVER.setUpdate(0, 0);
        }
        Activity update = open(started());
        assertEquals("发现新版本，请更新", ((TextView) view(update, "tv_goat_update_app")).getText().toString());
        assertEquals(View.GONE, view(update, "btn_header_back").getVisibility());
        // Back is pressed on purpose: the forced update page stays open.
        update.onBackPressed();
        assertFalse(update.isFinishing());
        // Robolectric runs no service on bindService: hand FileDownloader its real service's binder.
        Intent service = new Intent(update, FileDownloadService.SeparateProcessService.class);
        // Binds the intent to the binder of a service built by Robolectric, so FileDownloader's
        // bindService connects to a working service.
        app().setComponentNameAndServiceForBindServiceForIntent(service,
                service.getComponent(), Robolectric.buildService(FileDownloadService.SeparateProcessService.class,
                        service).create().get().onBind(service));
        click(update, "btn_goat_update_app");
        // The next start after the download is the install intent, a VIEW of a content URI.
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.nortevan.sdk.provider", install.getData().getAuthority());
        assertEquals("安装应用", ((TextView) view(update, "btn_goat_update_app")).getText().toString());
        // The download lands at download/app.apk under the app's external files directory, and
        // holds exactly the body the server sent.
        File apk = new File(update.getExternalFilesDir(null), "download/app.apk");
        assertEquals("GoatServer stand-in apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /**
     * A denied authorization closes the login entry with a toast. An ERR_OK response with a code
     * closes the user centre and sends the code in a binding request. A pay response through the
     * pay entry reaches the game as "pay 1" and closes the pay page.
     */
    @Test
    public void weChatEntriesHandAuthCodeToBindAndPayResultToGame() throws Exception {
        initAndLogin("wx_user", "secret1");
        GoatSDK.getInstance().showUserCenter(host, null);
        Activity center = open(started());
        click(center, "btn_goat_bindWechat");
        SendAuth.Resp auth = new SendAuth.Resp();
        // The denied response is sent first; the same object is then reused as the successful one.
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertTrue(fromWeChat(WXEntryActivity.class, auth).isFinishing());
        assertEquals("授权失败或取消", ShadowToast.getTextOfLatestToast());
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wxcode42";
        int from = SERVER.recorded().size();
        fromWeChat(WXEntryActivity.class, auth);
        // The user centre closes once binding with the code is done.
        idleUntil(center::isFinishing);
        assertTrue(last("/api/v1/binding", from).contains("wxcode42"));

        // org.json accepts the unquoted keys and values written here. amount is given as the
        // string '6'.
        host.getPlugin().pay(new JSONObject("{role_id:r1,role_name:n,server_id:s1,server_name:s,"
                + "product_id:p,amount:'6',extend:e,order:cp1}"));
        Activity pay = open(started());
        // A PayResp left with its default fields.
        fromWeChat(WXPayEntryActivity.class, new PayResp());
        idleUntil(() -> heard.contains("pay 1"));
        assertTrue(pay.isFinishing());
    }

    /** Starts the entry activity as WeChat does after a request, with the response in the extras. */
    private Activity fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=wxgoatsdkoppo";
        // Starts the entry through the application context, as WeChat would from outside.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return Robolectric.buildActivity(entry, started()).setup().get();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Blocks until some activity start has been recorded, then pops the oldest one.
     */
    private static Intent started() {
        idleUntil(() -> app().peekNextStartedActivity() != null);
        return app().getNextStartedActivity();
    }

    /**
     * Each SDK screen here is a GoatActivity, and the extras in the Intent choose its page.
     */
    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(GoatActivity.class, intent).setup().get();
    }

    /**
     * SDK view ids are looked up by name at runtime through Resource.getId.
     */
    private static View view(Activity activity, String id) {
        return activity.findViewById(Resource.getId(activity, id));
    }

    private static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    /** The body of the last request to the path since the from-th request, or null. */
    private static String last(String path, int from) {
        String body = null;
        List<String[]> recorded = SERVER.recorded();
        // Each record is {path, body}. Later matches overwrite earlier ones, so the last one wins.
        // For example, with from = 3 and five records, only indexes 3 and 4 are looked at.
        for (String[] r : recorded.subList(from, recorded.size())) {
            if (r[0].equals(path)) body = r[1];
        }
        return body;
    }
}
