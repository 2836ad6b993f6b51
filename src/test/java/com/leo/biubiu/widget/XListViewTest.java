/*
 * Opens FindVideoListActivity for a hand-built category and drives its XListView with synthetic
 * touch events and footer clicks. It checks the header, the footer state, the request sent for the
 * next page and the row count. The first page has to be in before rows are counted, because load
 * more builds its request from that page's session and pre-page. The second test draws the two
 * progress views on a recording Canvas and compares their paint colours with the app's colour
 * resources.
 */
package com.leo.biubiu.widget;

import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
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

import java.util.ArrayList;
import java.util.List;

/**
 * A short pull and load more on a real screen's list: a Find category's videos
 * (FindVideoListActivity, opened as the Find tab opens it) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void shortPullSpringsBackAndFooterLoadsNextPageUntilNoMore() throws Exception {
        // The category carries the fields a Find tab entry would; its id 1 is what the next-page
        // request must name.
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
        // The paging session is set once the first page's reply is in, so this waits for the first
        // load.
        waitFor(() -> activity.getCategory().paging.reqSession != null);
        // The count is taken after the first page; the load-more attempt must leave it unchanged.
        int rows = list.getCount();

        // A short pull only opens the header part way and springs back (HomeListJobTest pulls
        // past the header to refresh).
        drag(list, 50);
        // A 50-pixel pull is too short to start a refresh.
        assertFalse(list.isRefreshing());
        // Child 0 is the pull header; a visible height of 0 means it sprang all the way back.
        assertEquals(0, ((XListViewHeader) list.getChildAt(0)).getVisibleHeight());

        // The footer asks for the page after the one shown; the server has no more, so the footer
        // says so and further taps load nothing.
        CategoryInfo shown = activity.getCategory();
        // Braces are escaped because the text is matched as a regular expression; the body must
        // name category 1, the shown page's session and its pre-page, in that order.
        String next = "\\{\"category-id\":\"1\",\"req-session\":\"" + shown.paging.reqSession + "\",\"pre-page\":\"" + shown.paging.prePage + "\"\\}";
        footer.performClick();
        // The loading state is set as soon as the click is handled, before any reply.
        assertEquals(XListViewFooter.STATE_LOADING, footer.getState());
        assertNotNull(Backend.lastMatch("request_by_category (" + next + ")"));
        // Once the empty reply is handled the footer reports load over.
        waitFor(footer::isLoadOver);
        // A click after that keeps the state over and sends nothing new.
        footer.performClick();
        assertEquals(XListViewFooter.STATE_OVER, footer.getState());
        // No rows were added by either click.
        assertEquals(rows, list.getCount());

        // Ranked, the first video under the channel header is number one.
        ((VideoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).setRankingEnabled(true);
        // Position 0 is the pull header and position 1 the channel header, so position 2 is the
        // first video, which the ranking numbers 1.
        TextView title = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.video_title);
        assertTrue(title.getText().toString().startsWith("1. "));
    }

    @Test
    public void progressBarsDrawTheirColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int yellow = activity.getColor(R.color.input_yellow);
        // The plain bar's first drawn rectangle uses input_yellow.
        assertEquals(yellow, (int) colours(new LeoProgress(activity, null)).get(0));
        LeoRoundProgress round = new LeoRoundProgress(activity, null);
        // With 0.5 as its second value, the round bar paints yellow first and then progress_back.
        round.setTowPercent(0f, 0.5f);
        assertEquals(List.of(yellow, activity.getColor(R.color.progress_back)), colours(round).subList(0, 2));
    }

    /** The colours a 40 by 40 view paints its bars in, in drawing order. */
    private static List<Integer> colours(View view) {
        List<Integer> colours = new ArrayList<>();
        // Laid out at 40 by 40 so the view has a size to draw at; unlaid out, its size would be
        // zero.
        view.layout(0, 0, 40, 40);
        // The canvas records the paint colour of each rect and round-rect call, in drawing order;
        // every other drawing call is left to the plain Canvas.
        view.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                colours.add(paint.getColor());
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    /** A finger put down on the list, moved down by dy pixels and lifted. */
    private static void drag(XListView list, int dy) {
        // All three events share the same down time; the move and the up follow at 50 and 100 ms,
        // all at x = 100.
        long t = SystemClock.uptimeMillis();
        // The finger starts at y = 20, so a dy of 50 ends the drag at y = 70.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 20 + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 20 + dy, 0));
    }
}
