package com.leo.biubiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the watching job tests share: the user's start of the app, waiting, reading the screen. */
final class Watching {

    /**
     * The host's part for Toast: for an app targeting SDK 19 (the manifest's), the platform gives
     * a text toast its standard view, a LinearLayout holding the text; Robolectric gives none.
     */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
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

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper and lets background threads (volley, downloads) work until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Signs in as the account form does (ApiClient over AccountApi), or out when phone is null. */
    static void signIn(String phone, String password) throws InterruptedException {
        ApiClient api = ApiClient.getInstance();
        api.accountManager.setSession(null);
        if (phone != null) {
            int[] code = {-9};
            api.request(new UserInfo(phone, password), (result, detail) -> code[0] = result);
            waitFor(() -> code[0] != -9);
            assertEquals(0, code[0]);
        }
    }

    /** The launcher as a returning user taps it (guide and first-run tab seen): splash, then main. */
    static MainActivity launchMain() throws Exception {
        SettingsPrefs.markNavigationPageDone(false);
        SettingsPrefs.markFirstStartDone(false);
        Application app = RuntimeEnvironment.getApplication();
        Activity welcome = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(2000);
        return start(shadowOf(welcome).getNextStartedActivity());
    }

    /** Starts the activity an intent names, as the system would; its clips last 20 s to the host. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(200);
        return activity;
    }

    /** Every text the view shows, one a line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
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
