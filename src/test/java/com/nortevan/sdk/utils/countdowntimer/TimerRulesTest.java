/*
 * Checks CountDownTimerManager against the stub server's play-time replies: a play-time-over
 * dialog whose button ends the game, and a timer that keeps its remaining time across a pause.
 * login runs the harness init and silent login, waits for that login's own play-time report and
 * drains started activities. reply then sets the server's code for this user, runs a trigger and
 * waits for the matching log line. Time passes only through the main looper's clock.
 */
package com.nortevan.sdk.utils.countdowntimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.view.GoatTextDialog;
import com.talvalio.dingdingmao.HostHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest extends HostHarness {
    private static final String TAG = "CDTimerSupport";
    private final CountDownTimerManager manager = CountDownTimerManager.getInstance();
    private String userId;

    private void login(String account) {
        userId = initAndLogin(account, "secret1").getUserId();
        // The login's own play-time report must be answered before the server gets a code.
        idleUntil(() -> logged(TAG, "CDTimerSupportOnSuccess"));
        while (nextUiMode() != null) ;
    }

    /** Makes the server answer code, runs trigger and waits until the manager handled the reply. */
    private void reply(int code, Runnable trigger) {
        // The message is "m" plus the code, for example code 5 gives "m5".
        SERVER.setPlayCode(userId, code, "m" + code);
        // Only log items written after the trigger count, so a reply with the same code from an
        // earlier step does not satisfy the wait.
        int before = ShadowLog.getLogsForTag(TAG).size();
        trigger.run();
        idleUntil(() -> {
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(TAG);
            for (int i = before; i < items.size(); i++) {
                // Exact match, so a log for a longer code with the same leading digits does not
                // count.
                if (items.get(i).msg.equals("CDTimerSupport: " + code)) return true;
            }
            return false;
        });
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private String nextUiMode() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("UiMode");
    }

    private String dialogText() {
        GoatTextDialog dialog = (GoatTextDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(Resource.getId(host, "tv_text_content_dialog"))).getText().toString();
    }

    @Test
    public void warningButtonFinishesTheGameAndCallsExitGame() {
        login("timer1");
        reply(Constants.AddictionType.RN_UNDERAGE_PLAY_TIME_OVER, manager::startCountDownTimer);
        assertTrue(dialogText().contains("游戏时间已用完"));
        // The plug-in's own listener ends the process on exitGame, so a recording one stands in.
        GoatListener plugin = GoatIDispatcherManager.getInstance().getGoatListener();
        List<String> exits = new ArrayList<>();
        GoatIDispatcherManager.getInstance().setGoatListener((GoatListener) Proxy.newProxyInstance(
                GoatListener.class.getClassLoader(), new Class<?>[]{GoatListener.class}, (proxy, method, args) -> exits.add(method.getName())));
        try {
            ShadowDialog.getLatestDialog().findViewById(Resource.getId(host, "btn_text_content_dialog")).performClick();
        } finally {
            // Restored in finally, so a failing click still leaves the plug-in's listener for
            // later tests.
            GoatIDispatcherManager.getInstance().setGoatListener(plugin);
        }
        assertTrue(host.isFinishing());
        assertEquals("[exitGame]", exits.toString());
        // The stand-in kept the process alive, so the system destroys the finished host; left
        // open, its window would keep the floating ball for the next test's host.
        controller.pause().stop().destroy();
    }

    @Test
    public void pausedTimerResumesWithTheTimeLeftAtItsLastTick() {
        login("timer2");
        reply(Constants.AddictionType.N_RN_N_OT, manager::startCountDownTimer);
        // 270 s pass, then the timer is paused for 30 minutes and resumed; 330 more seconds (600
        // running) give no finish, but another 60 (660 running) do. If the pause had counted, the
        // finish would already have been logged.
        idle(Duration.ofSeconds(270));
        manager.pause();
        idle(Duration.ofMinutes(30));
        manager.resume();
        idle(Duration.ofSeconds(330));
        assertFalse(logged(TAG, "CDTimerSupportOnFinish"));
        idle(Duration.ofSeconds(60));
        assertTrue(logged(TAG, "CDTimerSupportOnFinish"));
    }
}
