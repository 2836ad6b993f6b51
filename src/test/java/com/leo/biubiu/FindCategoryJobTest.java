package com.leo.biubiu;

import static com.leo.biubiu.Watching.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Find tab: its categories with their icons, one category's videos (FindVideoListActivity), and favouriting
 * the category, which changes its button and the account's favourites on the server and the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Watching.ToastWithView.class)
public class FindCategoryJobTest {

    @Test
    public void categoryShowsItsVideosAndIsFavouritedAndLeft() throws Exception {
        signIn("13800000002", "biubiu02");
        MainActivity main = launchMain();
        TextView favourites = (TextView) main.findViewById(R.id.my_favo_publishcount_tx);
        main.findViewById(R.id.mf_three).performClick();
        // The Me tab must first show "0", so the later "1" can only come from the join.
        waitFor(() -> "0".equals(favourites.getText().toString()));
        main.findViewById(R.id.mf_two).performClick();
        FindCategoryListFragment find = (FindCategoryListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragement_two);
        ListView categories = find.mFindItemListView;
        waitFor(() -> text(categories).contains("Street food"));
        // a row's icon comes from the server through Universal Image Loader: 120 px, the placeholder 24
        ImageView icon = (ImageView) categories.getChildAt(0).findViewById(R.id.find_thumb);
        // A width of 120 proves the server's icon replaced the 24 px placeholder.
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 120);

        // The row at position 1 is the category whose id, "2", appears in the server log lines
        // below.
        shadowOf(categories).performItemClick(1);
        // Robolectric records the started activity without running it, so the test builds it from
        // that intent.
        FindVideoListActivity category = start(shadowOf(main).getNextStartedActivity());
        waitFor(() -> category.videoListAdapter.getVideoList().size() == 2);
        String shown = text(category.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Snacks from the night market.") && shown.contains("Skewers and skaters"));
        View join = category.channelHeader.getFavoriteButton();
        TextView label = (TextView) join.findViewById(R.id.favorate_button_text);
        assertEquals("Join", label.getText().toString());

        join.performClick();
        // The test waits until the favourite request has finished before reading the label and the
        // toast.
        waitFor(() -> !category.favoriteBusy);
        assertEquals("Joined", label.getText().toString());
        assertEquals("Joined channel Street food", ShadowToast.getTextOfLatestToast());
        // The server must have received the join with a session and category id 2.
        assertNotNull(Backend.lastMatch("(like_category_create \\{\"leo-session\":\"\\w+\",\"category-id\":\"2\"\\})"));
        main.findViewById(R.id.mf_three).performClick();
        waitFor(() -> "1".equals(favourites.getText().toString()));

        // The last favourite asks before it is left.
        join.performClick();
        // Leaving the account's last favourite asks for confirmation first, unlike leaving one of
        // several.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("Leave this channel?"));
        // The dialog's second button confirms leaving.
        dialog.findViewById(R.id.button2).performClick();
        waitFor(() -> "Join".equals(label.getText().toString()));
        assertNotNull(Backend.lastMatch("(like_category_delete \\{\"leo-session\":\"\\w+\",\"category-id\":\"2\"\\})"));
        // Switching to another tab and back makes the Me tab show its count again, which must have
        // dropped to "0".
        main.findViewById(R.id.mf_two).performClick();
        main.findViewById(R.id.mf_three).performClick();
        waitFor(() -> "0".equals(favourites.getText().toString()));
    }
}
