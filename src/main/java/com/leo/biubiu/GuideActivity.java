/*
 * Shows a swipeable guide of two inflated pages with a row of dot indicators under them, one dot
 * per page. onCreate builds the page list and the dots, then hands the activity to
 * GuidePagerAdapter and GuidePageChangeListener, which can reach the shared guideItems,
 * pointImages and currentIndex fields because those fields are package-private. Pressing back
 * opens MainActivity and finishes this screen.
 */
package com.leo.biubiu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leo.biubiu.sdk.BaseActivity;
import com.leo.biubiu.util.AppUtils;

import java.util.ArrayList;

/**
 * 新特性指导界面
 */

public class GuideActivity extends BaseActivity {

    /**
     * One dot view per entry in guideItems, kept at the same index as its page.
     */
    ImageView[] pointImages;
    private ViewPager viewPager;
    private ViewGroup guideView;
    private ImageView pointImage;
    private ViewGroup pointContainer;
    ArrayList guideItems;
    int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuiBuiAplication.getInstance().addActivity(this);
        LayoutInflater inflater = getLayoutInflater();
        guideItems = new ArrayList();
        guideItems.add(inflater.inflate(R.layout.guide_item1, null));
        guideItems.add(inflater.inflate(R.layout.guide_item2, null));
        // The array is sized from guideItems, so a page layout added above also gets a dot in the
        // loop below.
        pointImages = new ImageView[guideItems.size()];
        guideView = (ViewGroup) inflater.inflate(R.layout.guide, null);
        pointContainer = (ViewGroup) guideView.findViewById(R.id.guide_point_ll);
        viewPager = (ViewPager) guideView.findViewById(R.id.guide_viewpager);
        for (int i = 0; i < guideItems.size(); i++) {
            pointImage = new ImageView(this);
            // Each dot is 7 dp square with 7 dp of margin on its left and right, so two
            // neighbouring dots sit 14 dp apart.
            int pointSize = AppUtils.dpToPxWithContext(this, 7.0F);
            int pointMargin = AppUtils.dpToPxWithContext(this, 7.0F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
            lp.setMargins(pointMargin, 0, pointMargin, 0);
            pointImage.setLayoutParams(lp);
            pointImages[i] = pointImage;
            // Only the first dot starts active, which matches the pager opening on page 0.
            if (i == 0) {
                pointImages[i].setBackgroundResource(R.drawable.guid_point_active);

            } else {
                pointImages[i].setBackgroundResource(R.drawable.guid_point_normal);
            }
            pointContainer.addView(pointImages[i]);
        }
        setContentView(guideView);
        viewPager.setAdapter(new GuidePagerAdapter(this));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

    }

    Handler handler = new GuideIndicatorHandler(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never returns to a previous screen from here: it always starts MainActivity and
        // finishes the guide.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
