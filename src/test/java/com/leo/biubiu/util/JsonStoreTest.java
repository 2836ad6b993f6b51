/*
 * Checks JsonStore's round trips through the shared instance. Data saved through the save methods
 * is polled back through the load methods, because those saves complete later. mountCard marks
 * external storage as mounted before each test, so the store can reach the card. The last test
 * also checks AppUtils' relative time text for a time twelve hours off the current hour, and the
 * window brightness that AppUtils sets.
 */
package com.leo.biubiu.util;

import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;

import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.VideoInfo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * What JsonStore keeps on the card, written as the app writes it and read back as the app reads
 * it: the favourite categories, and a category's pages kept for when the server can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonStoreTest {

    private final JsonStore store = JsonStore.getInstance();

    @Before
    public void mountCard() {
        // Set before every test, so each save and load sees a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** [id, creator id, name, icon, description, video count, [nickname, avatar index], members] */
    private static JSONArray category(String id, String name, int members) throws Exception {
        // Every field is quoted except members, which is a bare number; memberCount 1 is read from
        // it below.
        return new JSONArray("[\"" + id + "\",\"10001\",\"" + name + "\",\"http://s/" + id + ".png\",\"About " + name
                + "\",\"2\",[\"Momo\",\"1\"]," + members + "]");
    }

    @Test
    public void favouritesAreKeptAndReadBack() throws Exception {
        // The favourites query's reply as CommentListCallback stores it: [[category...]].
        store.saveFavoriteAsync(new JSONArray().put(new JSONArray().put(category("1", "Cats", 3))
                .put(category("4", "Travel", 1))).toString(), true);
        // The save completes later, so the test polls until both categories load.
        waitFor(() -> store.loadMyFavorites().size() == 2);

        // Leaving a category saves the cached list without it (FavoriteRemoveCallback).
        ArrayList favourites = store.loadMyFavorites();
        // The loaded list is edited and saved back whole; that save also completes later, hence
        // the wait that follows.
        favourites.remove(0);
        store.saveFavoriteList(favourites);
        waitFor(() -> store.loadMyFavorites().size() == 1);
        // The fields map by position: id, name and description from the row, nickname and avatar
        // index from the nested pair, member count from the last element.
        CategoryInfo travel = (CategoryInfo) store.loadMyFavorites().get(0);
        assertEquals("4", travel.id);
        assertEquals("Travel", travel.name);
        assertEquals("About Travel", travel.description);
        assertEquals("Momo", travel.nickname);
        assertEquals("1", travel.avatarIndex);
        assertEquals(1, travel.memberCount);

        // Signing out forgets them.
        store.clearFavorites();
        // The clear takes effect at once, so no wait is needed here.
        assertEquals(0, store.loadMyFavorites().size());
    }

    @Test
    public void categoryPagesAreKeptForOfflineUse() throws Exception {
        // The format slot %s is the video id; the rows saved below get ids 9, 8 and 6.
        String row = "[\"%s\",\"Kitten\",\"http://s/c.png\",\"Ada\",\"4\",\"2015-06-06 12:30:00\",\"Hangzhou\","
                + "\"10003\",[\"7\",\"http://s/v.mp4\"],[[\"1\",\"Cats\"]]]";
        // VideoInfoCallback keeps a first page in place of what was kept, and adds a next page.
        store.saveGategoryListAsync("[" + String.format(row, "9") + "," + String.format(row, "8") + "]", "1", true);
        waitFor(() -> store.loadGategoryList("1").size() == 2);
        // false appends, so video 6 follows the two kept rows at index 2.
        store.saveGategoryListAsync("[" + String.format(row, "6") + "]", "1", false);
        waitFor(() -> store.loadGategoryList("1").size() == 3);
        assertEquals("6", ((VideoInfo) store.loadGategoryList("1").get(2)).id);
    }

    /** A row's release time as the server writes it, 24-hour; the brightness a screen asks for. */
    @Test
    public void noonTimesAndBrightnessAreTakenAsGiven() {
        Calendar at = Calendar.getInstance();
        // The number of hours to go back so the hour of day becomes 12; at 15:xx, (15 + 12) % 24 =
        // 3, and 3 hours back is 12:xx; at 12:xx it is 0.
        int hours = (at.get(Calendar.HOUR_OF_DAY) + 12) % 24;
        // At 00:xx, hours is 12, which moves the time to noon of the previous day.
        at.add(Calendar.HOUR_OF_DAY, -hours);
        // The HH pattern writes 12 for noon, never a 12-hour form.
        String noon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at.getTime());
        // The expected text has one form for zero hours and another that carries the hour count.
        assertEquals(hours == 0 ? "刚刚" : hours + "小时之前", AppUtils.formatRelativeTime(noon));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.setScreenBrightness(activity, 0.3f);
        // The brightness must reach the window attributes unchanged; a zero delta demands an exact
        // match.
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
