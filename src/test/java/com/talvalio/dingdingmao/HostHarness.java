package com.talvalio.dingdingmao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.stub.server.GoatServer;
import com.talvalio.example.HostActivity;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Joins the plug-in as the example host does, against one server stand-in for the whole run.
 */
public abstract class HostHarness {
    /**
     * Static, so every test in the run talks to one server. Its recorded requests and per-account
     * state accumulate, which is why tests use their own accounts or compare counts.
     */
    protected static final GoatServer SERVER = new GoatServer().start();

    protected ActivityController<HostActivity> controller;
    protected HostActivity host;
    /** What the host stand-in heard, as "login 1", "pay 2", "result 7". */
    protected final List<String> heard = new ArrayList<>();

    @Before
    public void startHost() {
        // Must be set before buildActivity below starts the host and the plug-in in it.
        System.setProperty("goat.domain", SERVER.url());
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Each test starts with no stored user, so no earlier token triggers a silent login.
        AccessUserStorage.clear(app);
        // A fresh listener per test feeds this test's heard list only.
        ChannelListenerContainer.getInstance().setListener(new ChannelListenerContainer.Listener() {
            public void onLogin(int code, String msg) { heard.add("login " + code); }
            public void onPay(int code, String msg) { heard.add("pay " + code); }
            public void onResult(int code, String msg) { heard.add("result " + code); }
        });
        // With all three permissions granted, init asks for none. A test that wants the request
        // denies one first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        host = controller.get();
    }

    /**
     * Closes the host as the end of a game does. The SDK keeps per-process state that only the
     * host's destroy resets (started-activity count, init attempts, the floating ball's container),
     * so a host left open would leak into the next test; a host the game has closed went with its
     * process.
     */
    @After
    public void closeHost() {
        // A host the test already finished, as after exitGame, is not closed a second time.
        if (!host.isFinishing()) {
            controller.close();
            // Lets the destroy work the host posted run before the next test starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper, letting the server's replies arrive, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) {
        // At most 200 rounds of 100 ms looper time, which is 20 s simulated. The 10 ms real sleep
        // per round gives replies from other threads time to arrive.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the last round, so a condition met on the final idle still
        // passes.
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Substring match: any message on the tag that contains the text counts.
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Static, so the spacing between login calls also holds across tests.
     */
    private static long lastLogin;

    /**
     * Calls the plug-in's login as the game does. quickLogin drops a call within a second of the
     * last one (by the wall clock), so the test first waits out that second as a player would.
     */
    protected void login() {
        try {
            // Waits until 1500 ms have passed since the last call, a margin over the one second.
            // If that time has already passed, it does not wait.
            Thread.sleep(Math.max(0, lastLogin + 1500 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastLogin = System.currentTimeMillis();
        host.getPlugin().login(host);
    }

    /** Accepts the privacy agreement the SDK shows on first start. */
    protected static void agreePrivacy() {
        // The agreement dialog appears asynchronously after the host starts.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Init, then a silent login through the token refresh with a token the server issued. */
    protected GoatUser initAndLogin(String account, String password) {
        agreePrivacy();
        idleUntil(() -> logged("opposdk", "初始化成功"));
        JsonObject info = new JsonObject();
        info.addProperty("account", account);
        info.addProperty("password", password);
        JsonObject body = new JsonObject();
        body.addProperty("type", "goat");
        body.addProperty("open_user_info", info.toString());
        // Gets a token straight from the server, without any login screen.
        Request request = new Request.Builder().url(SERVER.url() + "/api/v1/third/login")
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            AccessUserStorage.setAuthUser(host, new Gson().fromJson(reply.get("data"), GoatUser.class));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        login();
        // "login 1" is what the host hears once the silent login succeeds.
        idleUntil(() -> heard.contains("login 1"));
        return AccessUserStorage.getAuthUser(host);
    }
}
