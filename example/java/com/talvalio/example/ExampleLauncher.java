package com.talvalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.stub.server.GoatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import androidx.fragment.app.Fragment;

/**
 * Starts the example host under Robolectric (Android's host here) against the server stand-in,
 * plays the user through the privacy agreement and the permission request, then calls login and
 * prints the login screen that opened. Run it with `mvn -Pexample test`; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void start() {
        GoatServer server = new GoatServer().start();
        // Set before the host is built, because setup() runs the host's onCreate, which starts the
        // plug-in.
        System.setProperty("goat.domain", server.url());
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        // The dialog only appears once the main looper has run, so it is polled rather than read
        // once.
        AlertDialog privacy = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        System.out.println("privacy agreement shown (" + shadowOf(privacy).getTitle() + ") → agreed");
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The user grants what the SDK asks for; the system's answer reaches the host activity,
        // which forwards it to the plug-in.
        ShadowActivity.PermissionsRequest asked = waitFor(shadowOf(host)::getLastRequestedPermission);
        // This is the grant that counts: GoatPermissions reads the grant state again instead of
        // trusting the int[] passed below.
        shadowOf(host.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer the request itself, so the result is delivered by hand, with
        // one GRANTED per requested permission.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        System.out.println("permissions asked " + Arrays.toString(asked.requestedPermissions) + " → granted");

        // Null until a matching line is logged under "opposdk", which keeps waitFor looping.
        String init = waitFor(() -> ShadowLog.getLogsForTag("opposdk").stream()
                .filter(item -> item.msg.startsWith("初始化")).map(item -> item.msg).findFirst().orElse(null));
        System.out.println("init result the plug-in logged: " + init);

        host.getPlugin().login(host);
        // The one-key page is a dialog; without it, login starts GoatActivity (the permission
        // request above is a started intent too, so only GoatActivity's counts).
        Object screen = waitFor(() -> {
            // getNextStartedActivity removes each intent from the queue, so the permission intent
            // is skipped here and not seen again.
            Intent started = shadowOf(host).getNextStartedActivity();
            if (started != null && new ComponentName(host, GoatActivity.class).equals(started.getComponent())) {
                return started;
            }
            // The privacy dialog is still the latest dialog until login shows another one;
            // returning null keeps waiting.
            return ShadowDialog.getLatestDialog() != privacy ? ShadowDialog.getLatestDialog() : null;
        });
        if (screen instanceof Dialog) {
            Button oneKey = findButton(((Dialog) screen).getWindow().getDecorView());
            System.out.println("login screen: one-key login dialog, button \"" + oneKey.getText() + "\"");
        } else {
            // A started intent is only recorded, not launched, so the page is built from it here.
            GoatActivity page = Robolectric.buildActivity(GoatActivity.class, (Intent) screen).setup().get();
            Fragment fragment = page.getSupportFragmentManager()
                    .findFragmentById(Resource.getId(page, "goat_fragment_container"));
            TextView title = page.findViewById(Resource.getId(page, "tv_header_title"));
            System.out.println("login screen: GoatActivity with " + fragment.getClass().getSimpleName()
                    + ", title \"" + title.getText() + "\"");
        }
        server.shutdown();
    }

    /** Runs the main looper, letting the server's replies arrive, until the value is there. */
    private static <T> T waitFor(Supplier<T> value) {
        // Up to 200 rounds of 100 ms looper time plus 10 ms real sleep, which is 20 s simulated
        // and at least 2 s real, before the run fails.
        for (int i = 0; i < 200; i++) {
            T found = value.get();
            if (found != null) return found;
            // Advancing the paused main looper runs posted and delayed tasks; the real sleep gives
            // the server's thread time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not reached");
    }

    /**
     * Depth-first, so the first Button in child order wins; null when the tree holds none.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i));
                if (button != null) return button;
            }
        }
        return null;
    }
}
