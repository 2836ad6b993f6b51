/*
 * Drives the account screens under Robolectric against a live backend, whose address comes from
 * the "biubiu.server" system property and which Backend.server calls directly. Captcha answers and
 * SMS codes are read back with Backend.lastMatch, using a regex whose first group is the digits.
 * Every test starts signed out. Screens are built through open(), which records each controller so
 * the @After method can tear it down. Helpers type, click, waitFor and idle advance the main
 * looper between steps. The last group of tests checks the validation table, the resend countdown
 * and the failure hints on each form that has them.
 */
package com.leo.biubiu.login;

import static com.leo.biubiu.Backend.server;
import static com.leo.biubiu.Watching.idle;
import static com.leo.biubiu.Watching.signIn;
import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.Backend;
import com.leo.biubiu.MainActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.accountFeature.OtherAccountInfoActivity;
import com.leo.biubiu.dialog.ImageVerifyDialog;
import com.leo.biubiu.dialog.TwoButtonDialog;
import com.leo.biubiu.setting.SettingActivity;
import com.leo.biubiu.setting.SettingsPrefs;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The account jobs as a user runs them, from the account tab of MainActivity (or the screen that
 * opens the job), typing into the screens and reading what they show from the backend stand-in's
 * answers; then the rules they rest on: the phone and password checks, the code countdown and the
 * hints each reply code shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Seeded from nanoTime modulo 10^7, so each run hands out phone numbers from a different
     * starting point; phone() increments the counter before every use.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 10000000L);
    /**
     * Every controller created by open(), in creation order, so closeScreens can run the rest of
     * its lifecycle.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signedOut() {
        // Clears the in-memory user and session and the stored user, so test order cannot leave
        // anyone signed in.
        ApiClient.getInstance().accountManager.setUser(null);
        ApiClient.getInstance().accountManager.setSession(null);
        SettingsPrefs.getInstance().clearUser();
        // Gives every media source a 20000 ms duration and no preparation delay, so players on the
        // screens can prepare without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Screens that finished themselves during the test may throw on this sequence; that is
            // ignored so the remaining controllers still get closed.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        MainActivity main = main();
        LoginAndResisterActivity login = loginScreenAfterTheSessionEnded(main);
        View form = login.getWindow().getDecorView();
        TextView getCode = login.findViewById(R.id.get_checkcode);
        // The register form is the default view, and its get-code button stays disabled until the
        // phone passes the check.
        assertEquals(View.VISIBLE, login.findViewById(R.id.resister_layout).getVisibility());
        assertFalse(getCode.isEnabled());
        String phone = phone();
        // The same number with a leading 2 instead of 1 must still leave the button disabled.
        type(form, R.id.phone_edit, "2" + phone.substring(1));
        assertFalse(getCode.isEnabled());
        type(form, R.id.phone_edit, phone);
        click(getCode);
        ImageVerifyDialog captcha = captcha();
        // The captcha answer the backend generated for this screen's captchaToken.
        String answer = Backend.lastMatch("captcha " + login.captchaToken + " = (\\d+)");
        // A deliberately wrong answer: one more, modulo 10000, padded to four digits, e.g. "0417"
        // becomes "0418" and "9999" becomes "0000".
        answer(captcha, String.format("%04d", (Integer.parseInt(answer) + 1) % 10000));
        waitFor(() -> captcha.findViewById(R.id.verify_code_error_hint).getVisibility() == View.VISIBLE);
        answer(captcha, answer);
        waitFor(() -> !captcha.isShowing());
        // Right after the code is sent, the button starts its countdown at 59 seconds.
        assertEquals("59s to resend", getCode.getText().toString());

        type(form, R.id.check_code_edit, Backend.lastMatch("SMS to " + phone + ": verify code (\\d+)"));
        type(form, R.id.resister_password_edit, "secret1");
        click(login.findViewById(R.id.resister_button));
        // A successful registration starts the nickname screen and finishes the login screen.
        ResisterSusccessActivity named = open(ResisterSusccessActivity.class, waitStarted(login, ResisterSusccessActivity.class));
        assertTrue(login.isFinishing());
        type(named.getWindow().getDecorView(), R.id.enter_nick_name, "Newbie");
        Gallery avatars = named.findViewById(R.id.avatar_list);
        // Moves three places from the starting selection; the test expects that to show avatar_04
        // and store avatar index "3" on the server.
        avatars.setSelection(avatars.getSelectedItemPosition() + 3);
        // Lets the gallery settle on the new selection before saving reads it.
        idle(300);
        click(named.findViewById(R.id.save_button));
        waitFor(named::isFinishing);
        // Gives the account tab time to refresh from the saved user.
        idle(1000);

        assertAccountPage(tab(main).getView(), "Newbie", phone, R.drawable.avatar_04);
        // Element 2 of the sign-in reply is [nickname, avatar index], so the saved profile is
        // checked on the server, not just on screen.
        JSONArray signIn = server("/account/sign_in", "phone-no", phone, "user-pwd", "secret1");
        assertEquals("[\"Newbie\",\"3\"]", signIn.getJSONArray(2).toString());
        // After a simulated restart, the page must show the same user from what was stored.
        assertAccountPage(restart(), "Newbie", phone, R.drawable.avatar_04);
    }

    @Test
    public void signInFromAccountTabAndStayedSignedInOnNextStart() throws Exception {
        View tab = tab(main()).getView();
        click(tab.findViewById(R.id.login_tab));
        type(tab, R.id.name_edit, "13800000001");
        type(tab, R.id.password_edit, "not-it1");
        // The user switches to the register tab before the failed reply arrives.
        tab.findViewById(R.id.login_button).performClick();
        tab.findViewById(R.id.resister_tab).performClick();
        TextView hint = tab.findViewById(R.id.login_error_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("Wrong phone number or password", hint.getText().toString());

        click(tab.findViewById(R.id.login_tab));
        type(tab, R.id.password_edit, "biubiu01");
        click(tab.findViewById(R.id.login_button));
        waitFor(() -> "Momo".contentEquals(((TextView) tab.findViewById(R.id.nick_name)).getText()));
        // Element 1 of the stats reply holds the counts: index 1 goes to publish, index 0 to
        // "builed", and index 2 to favourites, as the wait below checks.
        JSONArray counts = server("/video/video_category_stat", "leo-session", ApiClient.getSessionId()).getJSONArray(1);
        waitFor(() -> text(tab, R.id.my_publishcount_tx).equals(counts.getString(1))
                && text(tab, R.id.my_builed_publishcount_tx).equals(counts.getString(0))
                && text(tab, R.id.my_favo_publishcount_tx).equals(counts.getString(2)));
        assertAccountPage(tab, "Momo", "13800000001", R.drawable.avatar_02);
        // The password must not appear as a value in the default shared preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().containsValue("biubiu01"));
        // No StatService log message may contain the phone number.
        for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("StatService")) {
            assertFalse(event.msg, event.msg.contains("13800000001"));
        }

        assertAccountPage(restart(), "Momo", "13800000001", R.drawable.avatar_02);
        // The session restored after restart must still answer with status 1 from the server.
        assertEquals(1, server("/video/video_category_stat", "leo-session", ApiClient.getSessionId()).getInt(0));
    }

    @Test
    public void signInFromLoginScreenAfterTheSessionEnded() throws Exception {
        MainActivity main = main();
        LoginAndResisterActivity login = loginScreenAfterTheSessionEnded(main);
        View form = login.getWindow().getDecorView();
        click(login.findViewById(R.id.login_tab));
        type(form, R.id.name_edit, "13800000002");
        type(form, R.id.password_edit, "biubiu03");
        // Same race as in the account-tab test: the tab switch happens before the failed reply is
        // handled.
        login.findViewById(R.id.login_button).performClick();
        login.findViewById(R.id.resister_tab).performClick();
        waitFor(() -> login.findViewById(R.id.login_error_hint).getVisibility() == View.VISIBLE);

        click(login.findViewById(R.id.login_tab));
        type(form, R.id.password_edit, "biubiu02");
        click(login.findViewById(R.id.login_button));
        // A successful sign-in closes the login screen and toasts "Signed in".
        waitFor(login::isFinishing);
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        // Lets the main screen's account tab pick up the new user.
        idle(1000);
        assertAccountPage(tab(main).getView(), "Xiaoyu", "13800000002", R.drawable.avatar_05);
    }

    @Test
    public void forgottenPasswordWithItsCountdown() throws Exception {
        String phone = newUser("oldpass1");
        MainActivity main = main();
        View tab = tab(main).getView();
        click(tab.findViewById(R.id.login_tab));
        click(tab.findViewById(R.id.forget_password));
        // The intent is kept so the reset screen's result can be handed back to main later.
        Intent started = waitStarted(main, ForgetPasswordActivity.class);
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class, started);
        View form = reset.getWindow().getDecorView();
        type(form, R.id.phone_edit, phone);
        click(reset.findViewById(R.id.get_checkcode));
        ImageVerifyDialog captcha = captcha();
        answer(captcha, Backend.lastMatch("captcha " + reset.captchaKey + " = (\\d+)"));
        waitFor(() -> !captcha.isShowing());
        assertEquals(View.VISIBLE, reset.findViewById(R.id.sms_hint).getVisibility());
        // The countdown ticks once per second: 59s, then 58s after one more second of idle.
        assertEquals("59s to resend", text(form, R.id.get_checkcode));
        idle(1000);
        assertEquals("58s to resend", text(form, R.id.get_checkcode));

        type(form, R.id.verify_code_edit, Backend.lastMatch("SMS to " + phone + ": verify code (\\d+)"));
        type(form, R.id.password_edit, "newpass1");
        click(reset.findViewById(R.id.send_button));
        waitFor(reset::isFinishing);
        // Robolectric does not deliver activity results by itself, so the reset screen's result is
        // passed to main by hand.
        shadowOf(main).receiveResult(started, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        idle(1000);
        // A new account's default nickname is "biu" plus the last four digits, e.g. 13700001234
        // gives "biu1234", with avatar_01.
        assertAccountPage(tab, "biu" + phone.substring(7), phone, R.drawable.avatar_01);
        // The new password must work against the server directly.
        assertEquals(1, server("/account/sign_in", "phone-no", phone, "user-pwd", "newpass1").getInt(0));
    }

    @Test
    public void editNicknameAndAvatar() throws Exception {
        String phone = newUser("secret1");
        signIn(phone, "secret1");
        MainActivity main = main();
        View tab = tab(main).getView();
        click(tab.findViewById(R.id.edit_button));
        Intent started = waitStarted(main, UserInfoEditActivity.class);
        UserInfoEditActivity edit = open(UserInfoEditActivity.class, started);
        assertEquals("biu" + phone.substring(7), text(edit.getWindow().getDecorView(), R.id.enter_nick_name));
        type(edit.getWindow().getDecorView(), R.id.enter_nick_name, "Renamed");
        Gallery avatars = edit.findViewById(R.id.avatar_list);
        // Five places on should give avatar_06 and stored index "5", matching the 3 → avatar_04
        // pairing in the register test.
        avatars.setSelection(avatars.getSelectedItemPosition() + 5);
        idle(300);
        click(edit.findViewById(R.id.save_button));
        waitFor(edit::isFinishing);
        // Hands the edit screen's result to main, as the tab only refreshes through it.
        shadowOf(main).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle(300);
        assertAccountPage(tab, "Renamed", phone, R.drawable.avatar_06);
        assertEquals("[\"Renamed\",\"5\"]", server("/account/sign_in", "phone-no", phone, "user-pwd", "secret1").getJSONArray(2).toString());
    }

    @Test
    public void changePassword() throws Exception {
        String phone = newUser("secret1");
        signIn(phone, "secret1");
        MainActivity main = main();
        click(tab(main).getView().findViewById(R.id.edit_button));
        UserInfoEditActivity edit = open(UserInfoEditActivity.class, waitStarted(main, UserInfoEditActivity.class));
        click(edit.findViewById(R.id.enter_changepassword));
        ChangePasswordActivity change = open(ChangePasswordActivity.class, waitStarted(edit, ChangePasswordActivity.class));
        View form = change.getWindow().getDecorView();
        assertEquals("biu" + phone.substring(7), text(form, R.id.nick_name));
        type(form, R.id.old_password, "secret9");
        type(form, R.id.new_password, "secret2");
        click(change.findViewById(R.id.save_button));
        // A wrong old password leaves the screen open and toasts the failure; the same form is
        // then resubmitted.
        waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.old_password, "secret1");
        click(change.findViewById(R.id.save_button));
        waitFor(change::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server("/account/sign_in", "phone-no", phone, "user-pwd", "secret2").getInt(0));
        // The in-memory user must carry the new password after the change.
        assertEquals("secret2", ApiClient.getInstance().accountManager.getUser().getPassword());
    }

    @Test
    public void protocolPageFromRegisterForm() throws Exception {
        MainActivity main = main();
        click(tab(main).getView().findViewById(R.id.user_agreement));
        ProtocolActivity protocol = open(ProtocolActivity.class, waitStarted(main, ProtocolActivity.class));
        WebView page = protocol.findViewById(R.id.webView);
        // The agreement is loaded from the bundled asset, not from the network.
        assertEquals("file:///android_asset/user_protocol.html", shadowOf(page).getLastLoadedUrl());
        String html = new String(protocol.getAssets().open("user_protocol.html").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("User agreement"));
        click(protocol.findViewById(R.id.back_button));
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void logOutFromSettings() throws Exception {
        signIn("13800000003", "biubiu03");
        // Saved before signing out, so the server can be asked about this session afterwards.
        String session = ApiClient.getSessionId();
        MainActivity main = main();
        View tab = tab(main).getView();
        assertEquals("Ada", text(tab, R.id.nick_name));
        click(tab.findViewById(R.id.my_setting));
        SettingActivity settings = open(SettingActivity.class, waitStarted(main, SettingActivity.class));
        click(settings.findViewById(R.id.setting_logout));
        Dialog confirm = shown(TwoButtonDialog.class);
        assertEquals("Sign out of this account?", text(confirm.getWindow().getDecorView(), R.id.content));
        // button2 is the confirming button of TwoButtonDialog, as in
        // loginScreenAfterTheSessionEnded.
        click(confirm.findViewById(R.id.button2));
        waitFor(settings::isFinishing);
        waitFor(() -> !ApiClient.getInstance().isLoggedIn());
        idle(1000);
        // Signed out, the login form is back in view, slid fully into place, with an empty name
        // field.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.scroll_layout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.login_layout).getVisibility());
        assertEquals(0f, tab.findViewById(R.id.scroll_layout).getTranslationY(), 0f);
        assertEquals("", text(tab, R.id.name_edit));
        // Logging the old session out again answers "6" in the second slot, which the test takes
        // as proof that the app's sign-out reached the server.
        assertEquals("6", server("/account/log_out", "leo-session", session).getString(1));
    }

    @Test
    public void anotherUsersPageFromAVideosAuthor() throws Exception {
        MainActivity main = main();
        // Switches to the first main tab, then its tab2_text list, where video rows show their
        // authors.
        click(main.findViewById(R.id.mf_one));
        click(main.findViewById(R.id.tab2_text));
        waitFor(() -> author(main.getWindow().getDecorView(), "Ada") != null);
        click(author(main.getWindow().getDecorView(), "Ada"));
        OtherAccountInfoActivity other = open(OtherAccountInfoActivity.class, waitStarted(main, OtherAccountInfoActivity.class));
        View page = other.getWindow().getDecorView();
        assertEquals("Ada", text(page, R.id.other_nickname_tx));
        assertEquals(R.drawable.avatar_08, shadowOf(((ImageView) page.findViewById(R.id.other_thumb_img)).getDrawable()).getCreatedFromResId());
        // Element 3 of the sign-in reply is the account id, which the stats call takes as
        // "account".
        String id = server("/account/sign_in", "phone-no", "13800000003", "user-pwd", "biubiu03").getString(3);
        JSONArray counts = server("/video/video_category_stat", "account", id).getJSONArray(1);
        waitFor(() -> text(page, R.id.other_publishcount_tx).equals(counts.getString(1))
                && text(page, R.id.other_favo_publishcount_tx).equals(counts.getString(2)));
    }

    // ------------------------------------------------------------------ the rules the jobs rest on

    /** Phone: 11 digits starting with 1; password: 6 to 20; code: exactly 4; on every form that asks. */
    @Test
    public void phoneCheckAndLengthsEnableTheButtons() {
        MainActivity main = main();
        LoginAndResisterFragment tab = tab(main);
        // The tab, the login screen and the reset screen are all checked with the same table of
        // cases.
        LoginAndResisterActivity login = open(LoginAndResisterActivity.class, new Intent(main, LoginAndResisterActivity.class));
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class, new Intent(main, ForgetPasswordActivity.class));
        for (View form : new View[] {tab.getView(), login.getWindow().getDecorView()}) {
            assertForm(form, R.id.phone_edit, R.id.check_code_edit, R.id.resister_password_edit, R.id.get_checkcode, R.id.resister_button);
        }
        assertForm(reset.getWindow().getDecorView(), R.id.phone_edit, R.id.verify_code_edit, R.id.password_edit, R.id.get_checkcode, R.id.send_button);
        // Both sign-in forms are switched to their login tab; these have no code field, so 0 is
        // passed for it.
        click(tab.getView().findViewById(R.id.login_tab));
        click(login.findViewById(R.id.login_tab));
        for (View form : new View[] {tab.getView(), login.getWindow().getDecorView()}) {
            assertForm(form, R.id.name_edit, 0, R.id.password_edit, R.id.check_icon, R.id.login_button);
        }
    }

    /**
     * Each case row is phone, code, password, expected phone-ok and expected submit-enabled, with
     * "1" meaning true. For example, a 10-digit phone fails both checks, a 3-digit code passes the
     * phone but not submit, and a 20-character password passes while 21 does not.
     */
    private static void assertForm(View form, int phone, int code, int password, int phoneOk, int submit) {
        String[][] cases = {
            {"13800001111", "1234", "secret", "1", "1"}, {"1380000111", "1234", "secret", "0", "0"},
            {"138000011112", "1234", "secret", "0", "0"}, {"23800001111", "1234", "secret", "0", "0"},
            {"13800001111", "123", "secret", "1", "0"}, {"13800001111", "12345", "secret", "1", "0"},
            {"13800001111", "1234", "secre", "1", "0"}, {"13800001111", "1234", "12345678901234567890", "1", "1"},
            {"13800001111", "1234", "123456789012345678901", "1", "0"}};
        for (String[] c : cases) {
            // Forms without a code field skip the rows that vary only the code length.
            if (code == 0 && c[1].length() != 4) {
                continue;
            }
            if (code != 0) {
                type(form, code, c[1]);
            }
            // The phone is typed last, so each case ends with a phone change after the other
            // fields are already set.
            type(form, password, c[2]);
            type(form, phone, c[0]);
            View shown = form.findViewById(phoneOk);
            // On login forms the phone check shows as the check icon's visibility; on other forms
            // it is the get-code button's enabled state. The case is joined into the failure
            // message.
            assertEquals(String.join(" ", c), c[3].equals("1"), code == 0 ? shown.getVisibility() == View.VISIBLE : shown.isEnabled());
            assertEquals(String.join(" ", c), c[4].equals("1"), form.findViewById(submit).isEnabled());
        }
    }

    /** After the server sends a code (reply 9) the button counts down a minute, then comes back if the phone is good. */
    @Test
    public void verifyCodeCountdown() {
        MainActivity main = main();
        LoginAndResisterFragment tab = tab(main);
        LoginAndResisterActivity login = open(LoginAndResisterActivity.class, new Intent(main, LoginAndResisterActivity.class));
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class, new Intent(main, ForgetPasswordActivity.class));
        // Calls onResult(9, 0) directly, standing in for the server's code-sent reply on each
        // form.
        assertCountdown(tab.getView(), () -> tab.onResult(9, 0));
        assertCountdown(login.getWindow().getDecorView(), () -> login.onResult(9, 0));
        assertCountdown(reset.getWindow().getDecorView(), () -> reset.onResult(9, 0));
    }

    private static void assertCountdown(View form, Runnable codeSent) {
        TextView button = form.findViewById(R.id.get_checkcode);
        // Runs once with a good phone and once with a 10-digit one, to see whether the button
        // re-enables when the countdown ends.
        for (String phone : new String[] {"13800001111", "1380000111"}) {
            // The countdown always starts from a valid phone; only the phone typed mid-countdown
            // varies.
            type(form, R.id.phone_edit, "13800001111");
            codeSent.run();
            idle(10);
            assertEquals("59s to resend", button.getText().toString());
            assertFalse(button.isEnabled());
            idle(1000);
            assertEquals("58s to resend", button.getText().toString());
            // Editing the phone during the countdown must not re-enable the button.
            type(form, R.id.phone_edit, phone);
            assertFalse(button.isEnabled());
            // About 58.01 s have passed here (10 + 1000 + 57000 ms), so the button is still
            // counting; 2000 ms more passes the minute.
            idle(57000);
            assertFalse(button.isEnabled());
            idle(2000);
            assertEquals("Get code", button.getText().toString());
            // After the minute, the button is enabled only if the phone then typed has 11 digits.
            assertEquals(phone.length() == 11, button.isEnabled());
        }
    }

    /** The failure codes the server answers show their hints where the code puts them. */
    @Test
    public void replyCodesShowTheirHints() throws Exception {
        MainActivity main = main();
        View tab = tab(main).getView();
        type(tab, R.id.phone_edit, "13800000001");
        type(tab, R.id.resister_password_edit, "secret1");
        // Asking for a code for a registered number shows the hint, then moves to the login form
        // with phone and password carried over.
        click(tab.findViewById(R.id.get_checkcode));
        waitFor(() -> "This phone number is already registered".equals(text(tab, R.id.error_hint)) && tab.findViewById(R.id.error_hint).isShown());
        idle(1000);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.login_layout).getVisibility());
        assertEquals("13800000001", text(tab, R.id.name_edit));
        assertEquals("secret1", text(tab, R.id.password_edit));

        // An unregistered number on the login form gives the no-account hint.
        type(tab, R.id.name_edit, "13899999999");
        click(tab.findViewById(R.id.login_button));
        waitFor(() -> "This phone number has no account".equals(text(tab, R.id.login_error_hint)));

        click(tab.findViewById(R.id.resister_tab));
        type(tab, R.id.phone_edit, phone());
        // The fixed code "0000" is taken as wrong by the backend here, giving the wrong-code hint.
        type(tab, R.id.check_code_edit, "0000");
        click(tab.findViewById(R.id.resister_button));
        waitFor(() -> "Wrong verification code".equals(text(tab, R.id.error_hint)) && tab.findViewById(R.id.error_hint).isShown());

        LoginAndResisterActivity login = open(LoginAndResisterActivity.class, new Intent(main, LoginAndResisterActivity.class));
        View form = login.getWindow().getDecorView();
        type(form, R.id.check_code_edit, "0000");
        type(form, R.id.resister_password_edit, "secret1");
        // On the login screen, registering an existing phone shows the same hint and copies the
        // phone into the name field.
        type(form, R.id.phone_edit, "13800000001");
        click(login.findViewById(R.id.resister_button));
        waitFor(() -> "This phone number is already registered".equals(text(form, R.id.error_hint)) && form.findViewById(R.id.error_hint).isShown());
        idle(1000);
        assertEquals("13800000001", text(form, R.id.name_edit));

        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class, new Intent(main, ForgetPasswordActivity.class));
        type(reset.getWindow().getDecorView(), R.id.phone_edit, "13899999999");
        click(reset.findViewById(R.id.get_checkcode));
        waitFor(() -> "This phone number has no account".equals(text(reset.getWindow().getDecorView(), R.id.error_hint)));
    }


    // ------------------------------------------------------------------ driving the screens

    /** Signed in, the session ends on the server; the account tab's counts then meet the failure dialog, which opens the login screen. */
    private LoginAndResisterActivity loginScreenAfterTheSessionEnded(MainActivity main) throws Exception {
        // Signs in, then ends the session on the server directly, so the app still holds a session
        // that is no longer valid.
        signIn("13800000002", "biubiu02");
        server("/account/log_out", "leo-session", ApiClient.getSessionId());
        // Leaving the account tab and coming back makes it load its counts, which is where the
        // stale session fails.
        click(main.findViewById(R.id.mf_one));
        click(main.findViewById(R.id.mf_three));
        waitFor(() -> shown(TwoButtonDialog.class) != null);
        Dialog failure = shown(TwoButtonDialog.class);
        assertEquals("Your sign-in is no longer valid, please sign in again", text(failure.getWindow().getDecorView(), R.id.content));
        // button2 of the failure dialog starts the login screen.
        click(failure.findViewById(R.id.button2));
        return open(LoginAndResisterActivity.class, waitStarted(main, LoginAndResisterActivity.class));
    }

    private MainActivity main() {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Selects the account tab, whose fragment tab() reads.
        main.findViewById(R.id.mf_three).performClick();
        idle(300);
        return main;
    }

    private static LoginAndResisterFragment tab(MainActivity main) {
        return (LoginAndResisterFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragement_three);
    }

    /** The next start: the user kept only in preferences, the application starts, then MainActivity. */
    private View restart() {
        // Only the in-memory user and session are cleared, so the rerun Application.onCreate must
        // rebuild them from what was stored.
        ApiClient.getInstance().accountManager.setUser(null);
        ApiClient.getInstance().accountManager.setSession(null);
        RuntimeEnvironment.getApplication().onCreate();
        return tab(main()).getView();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so its views can be
        // found at once.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so closeScreens can destroy it after the test.
        opened.add(controller);
        idle(300);
        return controller.get();
    }

    private static Intent waitStarted(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        // Peek first so waiting consumes nothing; getNextStartedActivity then takes the intent off
        // the queue, so the next call sees the next start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ImageVerifyDialog captcha() throws InterruptedException {
        waitFor(() -> shown(ImageVerifyDialog.class) != null);
        ImageVerifyDialog dialog = (ImageVerifyDialog) shown(ImageVerifyDialog.class);
        ImageView picture = dialog.findViewById(R.id.verify_code);
        // Waits until the captcha picture has arrived as a bitmap, then checks it is 120 pixels
        // wide.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        return dialog;
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shadow keeps every dialog ever shown, so dismissed ones are filtered out by
            // isShowing; the first match wins, and null means none.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static void answer(ImageVerifyDialog captcha, String code) {
        type(captcha.getWindow().getDecorView(), R.id.verify_code_input, code);
        // button2 submits the typed captcha.
        click(captcha.findViewById(R.id.button2));
    }

    private static void assertAccountPage(View tab, String nickname, String phone, int avatar) {
        assertEquals(nickname, text(tab, R.id.nick_name));
        assertEquals(phone, text(tab, R.id.phone_number));
        assertEquals(avatar, shadowOf(((ImageView) tab.findViewById(R.id.user_logo)).getDrawable()).getCreatedFromResId());
        // The login form's scroll layout must be hidden once a user is shown.
        assertFalse(tab.findViewById(R.id.scroll_layout).isShown());
    }

    /** The avatar beside a shown video author's nickname. */
    private static View author(View view, String nickname) {
        // Depth-first search; on a visible nickname matching the text, climbs the ancestors until
        // one contains an avatars view and returns that view.
        if (view.getId() == R.id.nickname && view.isShown() && nickname.contentEquals(((TextView) view).getText())) {
            for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.findViewById(R.id.avatars) != null) {
                    return row.findViewById(R.id.avatars);
                }
            }
        }
        // Recurses into children in order, so the first matching row in the tree wins; null if
        // none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = author(((ViewGroup) view).getChildAt(i), nickname);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void type(View root, int id, String text) {
        TextView field = root.findViewById(id);
        // Focus first, so focus-dependent listeners react as they would to a user typing.
        field.requestFocus();
        field.setText(text);
    }

    private static void click(View view) {
        // Fails fast on a disabled view, and performClick must report a handled click before the
        // looper runs for 100 ms.
        assertTrue("enabled", view.isEnabled());
        assertTrue(view.performClick());
        idle(100);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ the backend stand-in

    private static String phone() {
        // "137" plus the counter as 8 digits modulo 10^8 always gives 11 digits starting with 1,
        // e.g. counter 42 gives "13700000042".
        return "137" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** A user registered straight with the server, as the register job leaves one. */
    private static String newUser(String password) throws Exception {
        String phone = phone();
        // Fetches a captcha, reads its captcha-session header, and requests an SMS code with the
        // answer read back from the backend.
        HttpURLConnection captcha = (HttpURLConnection) new URL(System.getProperty("biubiu.server") + "/account/captcha").openConnection();
        captcha.getInputStream().readAllBytes();
        String session = captcha.getHeaderField("captcha-session");
        server("/account/request_verify_code", "phone-no", phone, "captcha-session", session,
                "captcha-code", Backend.lastMatch("captcha " + session + " = (\\d+)"));
        String code = Backend.lastMatch("SMS to " + phone + ": verify code (\\d+)");
        // Registration must answer status 1 before the phone is handed back.
        assertEquals(1, server("/account/register", "phone-no", phone, "user-pwd", password, "verify-code", code).getInt(0));
        return phone;
    }
}
