/*
 * Drives the app under Robolectric from the launcher intent through the welcome screen and the
 * guide to the main screen, then launches again and checks that the welcome screen now goes
 * straight to MainActivity. Each step takes the intent the previous activity started and passes it
 * to start, which checks the target class before launching it. The text and tree helpers build an
 * indented dump of a view tree that the asserts search. The same dump goes beside the PNG that
 * shot saves, but only when the shots property is set. The push service that the application
 * starts is built first and destroyed at the end.
 */
package com.leo.biubiu;

import static com.leo.biubiu.Watching.idle;
import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.biubiu.login.LoginAndResisterFragment;
import com.leo.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start job as a user meets it: the launcher the manifest names, the first-run guide, then the
 * main screen with its tabs and lists from the backend stand-in. With -Dbiubiu.start.shots=DIR
 * (the README's start command) each screen reached is saved there as a PNG and a view tree.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensGuideThenMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The application's onCreate must already have started exactly this service;
        // getNextStartedService takes that recorded intent off the queue.
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        // Builds the service from the recorded intent and runs onStartCommand with flags 0 and
        // start id 1, so its log lines exist when they are printed below.
        ServiceController<PushService> pushService = Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);

        Activity welcome = start(launch, WelcomeActivity.class, "welcome");
        // Gives the welcome screen's delayed hand-off time to run; the next assert needs the
        // screen to have finished itself by then.
        idle(2000);
        assertTrue(welcome.isFinishing());

        GuideActivity guide = (GuideActivity) start(shadowOf(welcome).getNextStartedActivity(), GuideActivity.class, "guide");
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
        idle(500);
        assertEquals(R.drawable.guid_point_normal, shadowOf(guide.pointImages[0].getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.guid_point_active, shadowOf(guide.pointImages[1].getBackground()).getCreatedFromResId());
        shot(guide, "guide-2");
        guide.findViewById(R.id.button_guide).performClick();

        MainActivity main = (MainActivity) start(shadowOf(guide).getNextStartedActivity(), MainActivity.class, "main");
        // The find list fills asynchronously, so the test polls until it has rows before searching
        // its tree.
        FindCategoryListFragment find = (FindCategoryListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragement_two);
        waitFor(() -> find.mFindItemListView.getCount() > 0);
        assertTrue(text(find.getView()).contains("Street food"));
        shot(main, "main-find");

        int[] tabs = {R.id.mf_one, R.id.mf_two, R.id.mf_three};
        // Tabs are visited as 2, 1, 0. For each one, only the fragment at the same index is shown;
        // for example tab 1 leaves fragement_one and fragement_three hidden.
        for (int tab = tabs.length - 1; tab >= 0; tab--) {
            main.findViewById(tabs[tab]).performClick();
            idle(100);
            assertEquals(tab, MainActivity.getCurrentTab());
            for (int other = 0; other < tabs.length; other++) {
                assertEquals(other != tab, main.getSupportFragmentManager().findFragmentById(FRAGMENTS[other]).isHidden());
            }
            // With no one signed in, the third tab holds the login and register fragment.
            if (tab == 2) {
                assertTrue(main.getSupportFragmentManager().findFragmentById(FRAGMENTS[tab]) instanceof LoginAndResisterFragment);
                shot(main, "main-me");
            }
        }
        // Switches the home page to its Top biu list, which loads its videos asynchronously.
        main.findViewById(R.id.tab2_text).performClick();
        TopBiuVideoFragment top = main.mainFragment.mTopBiuVideoFragment;
        waitFor(() -> top.getListController().getVideoList().size() > 0);
        // The wait above only sees the data arrive, so this lets the rows lay out before their
        // text is read.
        idle(1000);
        assertTrue(text(top.getListController().getListView()).contains("Kickflip at the pier"));
        shot(main, "main-home");

        // Reuses the first launch intent; after the guide has run once, the welcome screen's next
        // activity must be MainActivity.
        Activity again = start(launch, WelcomeActivity.class, "welcome-again");
        idle(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Push log lines are printed only when screens are being saved, which keeps ordinary runs
        // quiet.
        if (System.getProperty("biubiu.start.shots") != null) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LeoPushService")) {
                System.out.println("push: " + item.msg);
            }
        }
        pushService.destroy();
    }

    /**
     * Indexed in the same order as the tabs array, so tab i shows FRAGMENTS[i].
     */
    private static final int[] FRAGMENTS = {R.id.fragement_one, R.id.fragement_two, R.id.fragement_three};

    /** Starts the activity an intent names, as the system would, and checks it is the one expected. */
    private static Activity start(Intent intent, Class<? extends Activity> expected, String name) throws Exception {
        // The class is checked before anything is launched, so a wrong hand-off fails here and not
        // inside a later cast.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Watching.start(intent);
        shot(activity, name);
        return activity;
    }

    /**
     * Gives the whole subtree as one string; tests assert on it with contains, so the text they
     * look for must sit in some non-empty TextView.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        tree(view, "", out);
        return out.toString();
    }

    private static void tree(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        // Ids that are not positive, such as View.NO_ID (-1), have no resource entry name, so they
        // are left out.
        if (view.getId() > 0) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        // Visible views get no marker; other views get " gone" or " invisible".
        out.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible");
        // A line ends up looking like TextView #title [0,48 320x40] followed by the quoted text.
        // The first two numbers are left and top in the parent; the last two are the laid-out
        // width and height.
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** The README's start command asks for the screens: a PNG of the window and its view tree. */
    private static void shot(Activity activity, String name) throws Exception {
        String dir = System.getProperty("biubiu.start.shots");
        // With no shots directory set, nothing is drawn or written.
        if (dir == null) {
            return;
        }
        new File(dir).mkdirs();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current laid-out size, so the PNG shows the window as
        // it stands at this step.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File txt = new File(dir, name + ".txt");
        try (PrintWriter out = new PrintWriter(txt, "UTF-8")) {
            out.print(text(decor));
        }
        // Prints both paths so a run's output shows where each screen was saved.
        System.out.println("screen " + name + ": " + png.getAbsolutePath() + " " + txt.getAbsolutePath());
    }
}
