/*
 * Checks how MainActivity reacts to connectivity broadcasts. The private network helper swaps the
 * active network and, when asked, broadcasts the change and drains the main looper, so the
 * receiver has run before the next assertion. BuiBuiBaseActivity's static dialog flags are reset
 * first because they outlive a test within one JVM. The steps then go mobile, Wi-Fi, the go-on
 * button and landscape in that order, and each step relies on the flag state the previous one
 * left.
 */
package com.leo.biubiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.leo.biubiu.dialog.TwoButtonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * A change of network as the system reports it to the resumed screen (MainActivity's
 * NetworkChangeReceiver): Wi-Fi and mobile set AppConstants' flags, and a mobile network asks once
 * whether to go on (Dialog3GAllowListener), or tells it in a toast in landscape full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mobileNetworkAsksWifiClears() {
        // the flags as a fresh process has them (earlier tests in this JVM leave theirs)
        BuiBuiBaseActivity.mNeed3GDialog = true;
        BuiBuiBaseActivity.mIs3GNet = false;
        BuiBuiBaseActivity.m3GDialog = null;
        // This first switch is not broadcast; the activity reads Wi-Fi for itself when it is set
        // up.
        network(ConnectivityManager.TYPE_WIFI, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppConstants.isWifi);

        network(ConnectivityManager.TYPE_MOBILE, true);
        // networkAvailable turns false on a mobile network, and it stays false even after the user
        // chooses to go on (checked further down).
        assertFalse(AppConstants.networkAvailable);
        TwoButtonDialog ask = (TwoButtonDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.dialog_hint_3g), ((TextView) ask.findViewById(R.id.content)).getText().toString());

        // back on Wi-Fi the question goes away
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(AppConstants.networkAvailable);
        assertFalse(ask.isShowing());

        // the same question again; "go on" lets players resume (false) and stops further questions
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(ask.isShowing());
        // The sticky Boolean on EventBus is true while the question is shown.
        assertTrue(EventBus.getDefault().getStickyEvent(Boolean.class));
        ask.findViewById(R.id.button1).performClick();
        assertFalse(ask.isShowing());
        assertFalse(EventBus.getDefault().getStickyEvent(Boolean.class));
        network(ConnectivityManager.TYPE_WIFI, true);
        network(ConnectivityManager.TYPE_MOBILE, true);
        // A later switch to mobile leaves the dialog hidden, so the answer holds for the rest of
        // the process while networkAvailable still follows the network.
        assertFalse(ask.isShowing());
        assertFalse(AppConstants.networkAvailable);

        // in landscape full screen (a new process asks again) the question is a toast
        BuiBuiBaseActivity.mNeed3GDialog = true;
        // toastInLandscape and the +land qualifier together select the toast path. The flag is
        // cleared right after the switch so that later steps see the default.
        AppConstants.toastInLandscape = true;
        RuntimeEnvironment.setQualifiers("+land");
        network(ConnectivityManager.TYPE_WIFI, true);
        network(ConnectivityManager.TYPE_MOBILE, true);
        AppConstants.toastInLandscape = false;
        assertFalse(ask.isShowing());
        assertEquals(main.getString(R.string.toast_3gnet_hint), ShadowToast.getTextOfLatestToast());
        // Ends on Wi-Fi so the static network flags are left in their Wi-Fi state.
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    /** The system's part: the active network changes and CONNECTIVITY_CHANGE is broadcast. */
    private void network(int type, boolean broadcast) {
        // This only swaps the active network; the activity learns of the change from the broadcast
        // below.
        Watching.network(type);
        if (broadcast) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling the main looper runs the queued receiver before this method returns.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
