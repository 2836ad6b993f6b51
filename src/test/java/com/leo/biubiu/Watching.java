/*
 * Helpers the job tests call to drive the app under Robolectric: start activities as the launcher
 * or an intent would, sign in through ApiClient, set the active network, tap dialog buttons and
 * read a view tree's text. Time moves only through idle, which advances the paused main looper's
 * clock. waitFor alternates that with real sleeps, so that both looper tasks and background
 * threads can finish. start is the one place that fixes media durations before an activity is
 * built, and launchMain uses it twice, with a 2 s idle in between.
 */
package com.leo.biubiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.leo.account.UserInfo;
import com.leo.api.request.ApiClient;
import com.leo.biubiu.setting.SettingsPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the watching job tests share: the user's start of the app, waiting, reading the screen. */
public final class Watching {

    /**
     * The host's part for Toast: for an app targeting SDK 19 (the manifest's), the platform gives
     * a text toast its standard view, a LinearLayout holding the text; Robolectric gives none.
     */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        /**
         * Builds the toast through ShadowToast, so the shadow keeps its text. It then attaches a
         * LinearLayout holding one TextView with the same text, so code that reads toast.getView()
         * finds the message.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            LinearLayout view = new LinearLayout(context);
            TextView message = new TextView(context);
            message.setText(text);
            view.addView(message);
            toast.setView(view);
            return toast;
        }
    }

    private Watching() {
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then, without sleeping in
     * real time; for example, idle(2000) fires a task posted with a 1500 ms delay.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A condition waited for; one that throws does not hold yet. */
    public interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper and lets background threads (volley, downloads) work until done holds,
     * for 30 s of real time at most (a slow machine's first requests take a while).
     */
    public static void waitFor(Check done) throws InterruptedException {
        // Each round checks first, so a condition that already holds returns at once. Otherwise
        // the round advances looper time by 50 ms and sleeps 50 ms, and the assert fails on round
        // 600, after about 30 s on both clocks.
        for (int i = 0; !holds(done); i++) {
            assertTrue("timed out", i < 600);
            idle(50);
            Thread.sleep(50);
        }
    }

    private static boolean holds(Check check) {
        try {
            // Any exception from the check, such as a view not yet found, counts as not yet, so
            // waitFor keeps polling instead of failing.
            return check.holds();
        } catch (Exception notYet) {
            return false;
        }
    }

    /** Signs in as the account form does (ApiClient over AccountApi), or out when phone is null. */
    public static void signIn(String phone, String password) throws InterruptedException {
        ApiClient api = ApiClient.getInstance();
        // Drops any session first, so a sign-in left by an earlier test never carries over; with a
        // null phone this line is the whole sign-out.
        api.accountManager.setSession(null);
        if (phone != null) {
            // -9 means the callback has not run yet; waitFor polls until the callback overwrites
            // it, and 0 is the only result accepted.
            int[] code = {-9};
            api.signIn(new UserInfo(phone, password), (result, detail) -> code[0] = result);
            waitFor(() -> code[0] != -9);
            assertEquals(0, code[0]);
        }
    }

    /** The launcher as a returning user taps it (guide and first-run tab seen): splash, then main. */
    public static MainActivity launchMain() throws Exception {
        SettingsPrefs.markNavigationPageDone(false);
        SettingsPrefs.markFirstStartDone(false);
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent is started like any other; idle(2000) then lets that first
        // activity's delayed start of the next one run before its intent is read.
        Activity welcome = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(2000);
        return start(shadowOf(welcome).getNextStartedActivity());
    }

    /** Starts the activity an intent names, as the system would; its clips last 20 s to the host. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // Every media source reports 20000 ms and no preparation delay; this is set before the
        // build so players created during setup see it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The class comes from the intent's explicit component, so an intent without one fails
        // here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the window visible; idle(200) then runs
        // the work the activity posted meanwhile.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(200);
        return activity;
    }

    /** Taps the button of the given id in the latest dialog. */
    public static void dialogButton(int id) {
        // Throws if no dialog has been shown or the id is not in it; idle(100) runs what the click
        // posted.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(100);
    }

    /** Makes the active network a connected one of the given type (ConnectivityManager.TYPE_*). */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed and the coarse state are CONNECTED, with subtype 0 and available set,
        // so code checking either one sees a live network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Every text the view shows, one a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        // isShown leaves out texts in hidden views or under a hidden parent; children are visited
        // in order, so the lines follow the tree depth-first.
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
