package com.leo.biubiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.biubiu.data.CategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** com.leo.imageloader as the category list uses it: a row's icon comes from the server into its ImageView. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void categoryRowShowsItsIconFromTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryInfo category = new CategoryInfo();
        category.name = "Cats";
        category.videoCount = "2";
        // the server draws category icons 120 x 120; the placeholder is 24 x 24
        category.iconUrl = System.getProperty("biubiu.server") + "/files/category/1-icon.png";
        List<CategoryInfo> rows = new ArrayList<>();
        rows.add(category);

        View row = new CategoryAdapter(null, activity, 0, rows).getView(0, null, new FrameLayout(activity));
        ImageView thumb = row.findViewById(R.id.find_thumb);

        Bitmap shown = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = thumb.getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 120) {
                shown = ((BitmapDrawable) drawable).getBitmap();
                break;
            }
        }
        assertTrue("icon not shown: " + thumb.getDrawable(), shown != null);
        assertEquals(120, shown.getHeight());
        assertEquals("Cats", ((TextView) row.findViewById(R.id.find_title)).getText().toString());
    }
}
