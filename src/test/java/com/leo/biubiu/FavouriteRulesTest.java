package com.leo.biubiu;

import static com.leo.biubiu.Watching.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.leo.biubiu.accountFeature.MyfavoriteActivity;
import com.leo.biubiu.data.CategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The favourite button's rules on a category's page: signed out it asks to sign in, the sixth
 * favourite offers the favourites list instead, and leaving one of several asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Watching.ToastWithView.class)
public class FavouriteRulesTest {

    /**
     * The page gets the category and a false "requset_all" extra, and the helper waits for its
     * paging to hold a reqSession before the test presses anything.
     */
    private FindVideoListActivity open(String id, String name) throws Exception {
        CategoryInfo category = new CategoryInfo();
        category.id = id;
        category.name = name;
        category.avatarIndex = "1";
        category.videoCount = "1";
        FindVideoListActivity activity = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FindVideoListActivity.class)
                .putExtra("category", category).putExtra("requset_all", false));
        waitFor(() -> activity.getCategory().paging.reqSession != null);
        return activity;
    }

    /**
     * The button's label is the visible sign of whether the category counts as joined.
     */
    private static String label(FindVideoListActivity activity) {
        return ((TextView) activity.channelHeader.getFavoriteButton().findViewById(R.id.favorate_button_text)).getText().toString();
    }

    @Test
    public void signedOutAsksToSignIn() throws Exception {
        signIn(null, null);
        FindVideoListActivity page = open("4", "Travel");
        page.channelHeader.getFavoriteButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("Please sign in first"));
        // Asking to sign in leaves the category unjoined.
        assertEquals("Join", label(page));
    }

    @Test
    public void sixthFavouriteOpensTheFavouritesInstead() throws Exception {
        signIn("13800000002", "biubiu02");
        // An empty cached list with a count of "6" puts the account at the limit without needing
        // six favourites on the server.
        AppConstants.cachedList = new ArrayList<>();
        AppConstants.accountCounts.favoriteCount = "6";
        FindVideoListActivity page = open("4", "Travel");
        page.channelHeader.getFavoriteButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's second button leads to the favourites list instead of adding a sixth.
        dialog.findViewById(R.id.button2).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MyfavoriteActivity.class.getName(), next.getComponent().getClassName());
        // The category stays unjoined after the detour.
        assertEquals("Join", label(page));
    }

    @Test
    public void leavingOneOfSeveralAsksNothing() throws Exception {
        signIn("13800000002", "biubiu02");
        // Two favourites on the server make "4" one of several, so leaving it needs no
        // confirmation.
        HomeListJobTest.favour("4", true);
        HomeListJobTest.favour("5", true);
        CategoryInfo travel = new CategoryInfo();
        travel.id = "4";
        AppConstants.cachedList = new ArrayList<>();
        AppConstants.cachedList.add(travel);
        // The cached list and the count are set to match the server before the page opens, because
        // the page reads them when it sets up its label.
        AppConstants.accountCounts.favoriteCount = "2";
        FindVideoListActivity page = open("4", "Travel");
        assertEquals("Joined", label(page));
        // Clearing the dialog record makes the null check below see only dialogs opened by this
        // click.
        ShadowDialog.reset();
        page.channelHeader.getFavoriteButton().performClick();
        waitFor(() -> "Join".equals(label(page)));
        assertNull(ShadowDialog.getLatestDialog());
        // Leaving the favourite brings the count down from "2" to "1" and removes "4" from the
        // cached list.
        assertEquals("1", AppConstants.accountCounts.favoriteCount);
        assertEquals(0, AppConstants.cachedList.size());
        // Favourite "5" is removed again so the shared server state does not leak into other
        // tests.
        HomeListJobTest.favour("5", false);
    }
}
