/*
 * Drives a LeoDanmakuView measured at 480 by 200 px with five plain items, reading the items' xPos
 * and yPos after advancing the main looper. The view gets a copy of the list holding the same
 * DanmakuItem objects, so the test's list sees every position the view writes. Timing is counted
 * in ticks of 30 ms, and step is the number of pixels an item moves per tick.
 */
package com.leo.biubiu.danmaku.widget;

import static com.leo.biubiu.Watching.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.view.View;

import com.leo.biubiu.danmaku.model.DanmakuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The danmaku layer's rows and timing: server danmaku on three rows, each row's items one behind
 * the other, the user's own on the row below; one step per 30 ms tick; a run's length, seeking
 * and looping; pause and stop.
 */
@RunWith(RobolectricTestRunner.class)
public class LeoDanmakuViewTest {

    /**
     * The view's width; stopped or rewound items sit at this x.
     */
    private static final int WIDTH = 480;

    private LeoDanmakuView view;
    private final ArrayList<DanmakuItem> items = new ArrayList<>();
    /**
     * Set by the callback given to the view; prepare already sets it, before any tick.
     */
    private boolean finished;

    @Before
    public void prepare() {
        view = new LeoDanmakuView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, 200);
        String[] texts = {"hahaha", "the cat wins", "again!", "clean landing", "box > toy"};
        for (String text : texts) {
            DanmakuItem item = new DanmakuItem();
            item.content = new SpannableString(text);
            items.add(item);
        }
        view.setCallback(() -> finished = true);
        // A copy, so the view may change its own list while both lists point to the same items.
        view.prepare(new ArrayList(items), false);
    }

    @Test
    public void rowsFollowEachOtherAndMoveOneStepPerTick() {
        assertTrue(finished);
        // The item's step is negative (a move left), so step here is the positive distance per
        // tick.
        int step = -items.get(0).step;
        // Hidden, the layer still ticks: every 30 ms each placed item moves one step left.
        view.start(false);
        idle(30);
        int x = items.get(0).xPos;
        idle(300);
        // After 10 more ticks, items 0 to 2 stand at the same x, one per row. With an item height
        // of 20, the rows sit at y 0, 26 and 52, 6 px apart.
        for (int i = 0; i < 3; i++) {
            assertEquals(x - 10 * step, items.get(i).xPos);
            assertEquals((int) ((items.get(i).height + 6) * i), items.get(i).yPos);
        }
        // Item 3 waits off screen on row 0, 100 px behind item 0's tail.
        assertEquals(items.get(0).xPos + (int) items.get(0).width + 100, items.get(3).xPos);
        assertFalse(items.get(3).measured);

        DanmakuItem mine = new DanmakuItem();
        mine.content = new SpannableString("mine");
        view.addMyNewDanmaku(mine);
        idle(1500);
        // gap is read once items 3 and 4 are on screen, and it is unchanged 10 ticks later, so the
        // followers move at their leaders' speed.
        int gap = items.get(3).xPos - items.get(0).xPos;
        idle(300);
        for (int i = 3; i < 5; i++) {
            assertTrue(items.get(i).measured);
            assertEquals(items.get(i - 3).yPos, items.get(i).yPos);
        }
        assertEquals(gap, items.get(3).xPos - items.get(0).xPos);
        // The user's own danmaku run on the row below the three.
        assertEquals((int) ((mine.height + 6) * 3), mine.yPos);
        assertTrue(mine.xPos < WIDTH);

        // Pause steps back to the last drawn place and stops the ticks; stop rewinds to the edge.
        x = items.get(0).xPos;
        view.pause();
        idle(300);
        // x was read after the last tick; pause puts item 0 one step right of it, and with the
        // ticks stopped, idle changes nothing.
        assertEquals(x + step, items.get(0).xPos);
        view.stop();
        idle(300);
        for (DanmakuItem item : items) {
            assertEquals(WIDTH, item.xPos);
            assertFalse(item.measured);
        }
    }

    @Test
    public void durationIsOneRunAndSeekingLoopsLikePlaying() {
        int step = -items.get(0).step;
        long duration = view.getDuration();
        // One tick before the end, some item still reaches past x 0; at exactly the duration,
        // every right edge is at or left of 0.
        view.seekTo(duration - 30);
        assertTrue(rightmostEdge() > 0);
        view.seekTo(duration);
        assertTrue(rightmostEdge() <= 0);
        // Once all have left, the run starts again from the right edge.
        view.seekTo(duration + 60);
        assertTrue(items.get(0).xPos >= WIDTH - step);
        // Seeking keeps the play state: a stopped layer stays still.
        view.seekTo(300);
        int x = items.get(0).xPos;
        assertEquals(WIDTH - 10 * step, x);
        idle(300);
        assertEquals(x, items.get(0).xPos);
    }

    private float rightmostEdge() {
        // Starts at negative infinity, so with no items the result is below any edge.
        float edge = Float.NEGATIVE_INFINITY;
        for (DanmakuItem item : items) {
            edge = Math.max(edge, item.xPos + item.width);
        }
        return edge;
    }
}
