package com.leo.biubiu.widget;

import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.leo.biubiu.Backend;
import com.leo.biubiu.FindVideoListActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.data.CategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A short pull and load more on a real screen's list: a Find category's videos
 * (FindVideoListActivity, opened as the Find tab opens it) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void shortPullSpringsBackAndFooterLoadsNextPageUntilNoMore() throws Exception {
        CategoryInfo cats = new CategoryInfo();
        cats.id = "1";
        cats.userId = "10001";
        cats.name = "Cats";
        cats.nickname = "Momo";
        cats.avatarIndex = "1";
        cats.videoCount = "2";
        Intent intent = new Intent().putExtra("category", cats).putExtra("requset_all", false);
        FindVideoListActivity activity = Robolectric.buildActivity(FindVideoListActivity.class, intent).setup().get();
        XListView list = (XListView) activity.findViewById(R.id.video_list);
        XListViewFooter footer = list.getFootView();
        waitFor(() -> activity.getCategory().paging.first != null);
        int rows = list.getCount();

        // A short pull only opens the header part way and springs back (HomeListJobTest pulls
        // past the header to refresh).
        drag(list, 50);
        assertFalse(list.isRefreshing());
        assertEquals(0, ((XListViewHeader) list.getChildAt(0)).getVisibleHeight());

        // The footer asks for the page after the one shown; the server has no more, so the footer
        // says so and further taps load nothing.
        CategoryInfo shown = activity.getCategory();
        String next = "\\{\"category-id\":\"1\",\"req-session\":\"" + shown.paging.first + "\",\"pre-page\":\"" + shown.paging.second + "\"\\}";
        footer.performClick();
        assertEquals(XListViewFooter.STATE_LOADING, footer.getState());
        assertNotNull(Backend.lastMatch("request_by_category (" + next + ")"));
        waitFor(footer::isLoadOver);
        footer.performClick();
        assertEquals(XListViewFooter.STATE_OVER, footer.getState());
        assertEquals(rows, list.getCount());

        // Ranked, the first video under the channel header is number one.
        ((VideoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).setRankingEnabled(true);
        TextView title = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.video_title);
        assertTrue(title.getText().toString().startsWith("1. "));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressBarsDrawTheirColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int yellow = activity.getColor(R.color.input_yellow);
        assertEquals(yellow, pixel(new LeoProgress(activity, null), 30));
        LeoRoundProgress round = new LeoRoundProgress(activity, null);
        round.setTowPercent(0f, 0.5f);
        assertEquals(yellow, pixel(round, 30));
        assertEquals(activity.getColor(R.color.progress_back), pixel(round, 10));
    }

    /** The colour a 40 by 40 view draws at (x, 20). */
    private static int pixel(View view, int x) {
        view.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, 20);
    }

    /** A finger put down on the list, moved down by dy pixels and lifted. */
    private static void drag(XListView list, int dy) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 20 + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 20 + dy, 0));
    }
}
