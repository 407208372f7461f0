/*
 * Drives GoatActivity under Robolectric once per UiMode and checks what each screen shows, along
 * with the saved-account drop-down and the verification-code countdown. Each test first accepts
 * the privacy prompt and waits for the SDK's init log line, so every screen opens after init. open
 * builds the activity from an intent carrying every extra its launchers may set, records its
 * controller for closeScreens and idles the main looper. view, shows and assertShowing then
 * resolve views by resource name and search only the visible text.
 */
package com.nortevan.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.view.GoatVerifiedCodeView;
import com.talvalio.dingdingmao.HostHarness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends HostHarness {

    /** UiMode, its title string and a view of its own. */
    private static final String[][] SCREENS = {
            {"LoginFgt", "goat_login_by_phone", "btn_confirm_login"},
            {"BindPhoneFgt", "goat_bind_by_phone", "vcv_login"},
            {"VisitorNoticeFgt", "goat_notice_visitor", "btn_left"},
            {"VisitorMustRNNoticeFgt", "goat_notice_title", "btn_right"},
            {"PayFgt", "goat_pay_way_title", "pay_way_alipay"},
            {"PayRealNameFgt", "goat_verified_title", "btn_header_ask"},
            {"PlayMustRealNameFgt", "goat_verified_title", "iet_id_number"},
            {"UserCenterFgt", "goat_user_center", "btn_goat_switchAccount"},
            {"UpdateAppFgt", "goat_update_title", "btn_goat_update_app"},
    };
    /**
     * Membership is tested with String.contains, so a mode counts as having a back button if its
     * name appears anywhere in this string; none of the other six names in SCREENS does.
     */
    private static final String WITH_BACK = "BindPhoneFgt VisitorNoticeFgt UserCenterFgt";

    @Test
    public void eachUiModeShowsItsOwnScreen() {
        agreePrivacy();
        idleUntil(() -> logged("opposdk", "初始化成功"));
        for (String[] screen : SCREENS) {
            Activity activity = open(screen[0]);
            // The mode name is the assertion message, so a failure names the screen that broke.
            assertTrue(screen[0], shows(activity.getWindow().getDecorView(), Resource.getStringValue(activity, screen[1])));
            assertTrue(screen[0], view(activity, screen[2]).isShown());
            // Checked both ways: the back button must be visible exactly for the modes in
            // WITH_BACK and hidden for the rest.
            assertEquals(screen[0], WITH_BACK.contains(screen[0]), view(activity, "btn_header_back").isShown());
        }
    }

    @Test
    public void onlyTheLoginFormsChipsOpenSavedAccounts() {
        agreePrivacy();
        idleUntil(() -> logged("opposdk", "初始化成功"));
        // The account is saved before any screen opens, so the bind form and the login form read
        // the same stored entry.
        GoatLoginAccount account = new GoatLoginAccount();
        account.setUsername("player01");
        account.setPwd("secret1");
        account.setLoginCacheType(Constants.LoginCacheType.TYPE_ACCOUNT);
        LoginAccountStorage.getInstance(host).add(account, Constants.LoginCacheType.TYPE_ACCOUNT);

        Activity bind = open("BindPhoneFgt");
        // Even with a saved account, the bind form's phone field keeps its drop-down icon hidden.
        assertFalse(view(bind, "iet_phone_login").findViewById(Resource.getId(bind, "iv_iet_more")).isShown());

        // The login form's account drop-down, and the confirm dialog of its delete icon.
        Activity login = open("LoginFgt");
        // btn_goat_login is clicked before the account field's icon, so the drop-down is opened
        // from the state that click leaves.
        view(login, "btn_goat_login").performClick();
        view(login, "iet_account_login").findViewById(Resource.getId(login, "iv_iet_more")).performClick();
        // Lets the popup's posted work run before the latest popup is read.
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && shows(popup.getContentView(), "player01"));
        popup.getContentView().findViewById(Resource.getId(login, "goat_delUserAccount_iv")).performClick();
        // The delete icon must bring up a dialog whose visible text names the account;
        // assertShowing idles first.
        assertShowing("player01");
    }

    @Test
    public void codeViewBuiltInCodeCountsDownItsSetDuration() {
        agreePrivacy();
        idleUntil(() -> logged("opposdk", "初始化成功"));
        // Built on the host activity rather than on a GoatActivity; the duration is set before
        // startCountdown.
        GoatVerifiedCodeView code = new GoatVerifiedCodeView(host);
        code.setDurationSecond(3);
        TextView button = code.findViewById(code.getButtonId());
        code.startCountdown();
        assertFalse(button.isEnabled());
        // The button shows the seconds left, starting at the set duration of 3.
        assertEquals("3", button.getText().toString());
        // Advancing the looper clock by the full 3 s runs the count out, after which the button is
        // enabled again and the entered code is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(button.isEnabled() && code.getContent().isEmpty());
    }

    /**
     * Controllers of every screen open() built, in order; the harness closes the host separately.
     */
    private final List<ActivityController<GoatActivity>> screens = new ArrayList<>();

    /** Closes the screens, so none stays "showing" for the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<GoatActivity> screen : screens) {
            screen.close();
        }
    }

    /** Opens GoatActivity with the extras its launchers put. */
    private Activity open(String uiMode) {
        Intent intent = new Intent(host, GoatActivity.class).putExtra("UiMode", uiMode);
        // As CountDownTimerManager opens it, and GoatApi once the update check answers.
        intent.putExtra("showCloseBtn", true);
        // Gson parses this unquoted, single-quoted text because its fromJson reads leniently; both
        // version fields are 9.
        intent.putExtra("GoatUpdate", new Gson().fromJson("{forceUpdateVersion:9,updateVersion:9,updateMsg:'修复问题'}", GoatUpdateApp.class));
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<GoatActivity> screen = Robolectric.buildActivity(GoatActivity.class, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(Resource.getId(activity, id));
    }

    private static void assertShowing(String text) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text, dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search that stops at the first hit; a TextView matches only if isShown, so
     * anything under a hidden parent never matches.
     */
    private static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text);
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /**
     * Runs only tasks already due; it does not advance the looper clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
