package com.leo.biubiu;

import static com.leo.biubiu.Watching.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.leo.biubiu.emotion.EmojiEditText;
import com.leo.biubiu.emotion.EmoticonPagerAdapter;
import com.leo.biubiu.player.VideoListPlayer;
import com.leo.biubiu.player.VideoPlayerView;
import com.leo.biubiu.widget.EmoticonPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Sending a danmaku from the home list with the emoticon panel: signed in it is committed and
 * shows at once as the user's own; empty text is not sent; signed out the app asks to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuSendJobTest {

    @Test
    public void signedInDanmakuIsCommittedAndShownAsOwn() throws Exception {
        signIn("13800000001", "biubiu01");
        HomeListJobTest.favour("1", true);
        MainActivity main = launchMain();
        MainListFragment home = main.mainFragment.mMainlistFragment;
        VideoListPlayer player = home.getListAdapter();
        // The test waits for playback so that the current item exists and carries the count and id
        // used below.
        waitFor(() -> player.isPlaying());
        View root = home.getView();
        EditText edit = (EditText) root.findViewById(R.id.danma_edit_view);
        // The count is kept as the text shown before sending, so the test can check it rises by
        // exactly one.
        String count = player.getCurrentItem().danmakuCount;

        // The floating button opens the input under the small player; empty text is not sent.
        main.findViewById(R.id.add_danma_button).performClick();
        idle(500);
        assertEquals(View.VISIBLE, root.findViewById(R.id.add_danma_layout).getVisibility());
        root.findViewById(R.id.biu_button).performClick();
        // Clicking send with the field still empty gives only this toast, and nothing is sent.
        assertEquals("Write something first", ShadowToast.getTextOfLatestToast());

        // The emoticon panel's text page puts an emoticon into the text; the text goes to the server.
        root.findViewById(R.id.input_textemoji_img).performClick();
        idle(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.emoticons_grid);
        // Building and clicking the grid's first cell, as the adapter makes it, stands in for a
        // tap on the first text emoticon, which inserts "(^_^)".
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("(^_^)", edit.getText().toString());
        // Adding nanoTime makes the text unique, so lastMatch cannot find a line left in the
        // shared server log by an earlier send.
        edit.append(" so cute " + System.nanoTime());
        String text = edit.getText().toString();
        root.findViewById(R.id.biu_button).performClick();

        // At once: the user's bubble slides over the player and the row counts one more.
        ViewGroup layout = (ViewGroup) root.findViewById(R.id.video_layout);
        // The newest child of the video layout is the bubble that was just added.
        TextView bubble = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(text, bubble.getText().toString());
        // The count is compared as text after adding one, so "5" must become "6".
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), player.getCurrentItem().danmakuCount);
        // The \Q...\E quoting makes the text match literally, since "(^_^)" contains regex
        // metacharacters.
        assertNotNull(Backend.lastMatch("/comment/1_1/commit (.*\"video\":\"" + player.getCurrentItem().id + "\".*\\Q"
                + text + "\\E.*)"));
        // The field is emptied once the danmaku is sent.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void signedOutDanmakuAsksToSignIn() throws Exception {
        // Null credentials leave the app signed out.
        signIn(null, null);
        MainActivity main = launchMain();
        main.findViewById(R.id.tab2_text).performClick();
        VideoListPlayer top = main.mainFragment.mTopBiuVideoFragment.getListController();
        waitFor(() -> top.isPlaying());
        // The floating button on the top list's page is pressed while that list is playing.
        main.mainFragment.mTopBiuVideoFragment.getView().findViewById(R.id.add_danma_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog.getWindow().getDecorView()).contains("Please sign in first"));
    }

    @Test
    public void inputPanelKeepsEveryEmoticonAndTextAndModes() {
        // A bare activity with the inflated layout gives the panel its views without starting the
        // app.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.top_biu_video_layout, null);
        activity.setContentView(root);
        EmojiEditText edit = (EmojiEditText) root.findViewById(R.id.danma_edit_view);
        EmoticonPanel panel = new EmoticonPanel();
        panel.initialize(root, edit, activity, null);

        // Typed text that starts with a space loses only the space.
        edit.setText(" so cute");
        assertEquals("so cute", edit.getText().toString());

        // Full screen text emoticons leave the picture pages as they were, 35 codes to a page.
        List<String> codes = new ArrayList<>();
        // 106 codes at 35 to a page fill three pages (105 codes) with one left over, so there are
        // 4 pages.
        for (int i = 0; i < 106; i++) {
            codes.add(String.valueOf(i));
        }
        AppConstants.isFullScreen = false;
        // Each adapter gets its own copy of the list, so changes one adapter makes to it cannot
        // reach the other or the expected list.
        EmoticonPagerAdapter pictures = new EmoticonPagerAdapter(activity, new ArrayList(codes), null, 1001);
        AppConstants.isFullScreen = true;
        // A second adapter is built in full-screen mode while the first exists, and isFullScreen
        // is cleared again so later code sees its usual value.
        new EmoticonPagerAdapter(activity, new ArrayList(codes), null, 1002);
        AppConstants.isFullScreen = false;
        assertEquals(4, pictures.getCount());
        List<String> shown = new ArrayList<>();
        for (int page = 0; page < pictures.getCount(); page++) {
            GridView grid = (GridView) ((View) pictures.instantiateItem((View) new ViewPager(activity), page))
                    .findViewById(R.id.emoticons_grid);
            // The codes gathered from every page must equal the original list in order, which
            // shows the full-screen adapter left the picture pages unchanged.
            for (int i = 0; i < grid.getCount() - 1; i++) { // the last cell deletes
                shown.add((String) grid.getItemAtPosition(i));
            }
        }
        assertEquals(codes, shown);

        // Set up again, the panel's popup pages; the footer keeps its height on tab 2 once the
        // forced visibility is cleared.
        panel.initialize(root, edit, activity, null);
        AppConstants.emoticonType = 1002;
        panel.togglePanel(root, false);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(((ViewPager) popup.getContentView().findViewById(R.id.emoticons_pager)).getAdapter());
        // currentTab is static, so it is saved here and restored before the assertion whatever
        // happens in between.
        int tab = MainActivity.currentTab;
        MainActivity.currentTab = 2;
        panel.setForceVisible(true);
        // Turning forced visibility on and then off again must leave adjustFooterHeight free to
        // keep the footer's height on tab 2.
        panel.setForceVisible(false);
        panel.adjustFooterHeight(123);
        MainActivity.currentTab = tab;
        assertNotEquals(123, root.findViewById(R.id.footer_for_emoticons).getLayoutParams().height);

        // A refused small mode leaves the player free to change mode later.
        VideoPlayerView player = new VideoPlayerView(root, null);
        // Mode 2 refuses small mode. Setting mode 0 afterwards shows the refusal left nothing
        // behind that blocks a later change.
        player.mode = 2;
        assertFalse(player.enterSmallMode());
        player.mode = 0;
        assertTrue(player.enterSmallMode());
    }
}
