/*
 * Exercises the video cache two ways. The first test opens the video page for a clip whose file
 * already sits in the cache directory and checks that the player is given that file's path. The
 * second test runs DownloadTask against a local HTTP server and checks three things: ranged reads
 * through the task's play URL, the completion callback, and that a short download leaves no file.
 * The second test owns its server and temp directory, and it stops the server in finally whatever
 * the assertions do.
 */
package com.leo.cache;

import static com.leo.biubiu.Watching.idle;
import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;
import com.leo.biubiu.VideoDetailActivity;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.widget.LeoVideoView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** com.leo.cache as the video page uses it: a cached clip plays from its file; a DownloadTask serves seeks and never keeps a cut download. */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    /**
     * Builds the activity with the video as its "video" extra, taps the video layout, then waits
     * with idle(1000) before returning, so that the caller reads the player after the tap.
     */
    private static VideoDetailActivity open(VideoInfo video) {
        Intent intent = new Intent().putExtra("video", video);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // the user taps the video (not on Wi-Fi, it does not start by itself)
        View layout = activity.findViewById(R.id.video_layout);
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t, and the UP comes 40 ms later at the same point, which
        // makes them one short tap rather than a drag or long press.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 20, 0));
        idle(1000);
        return activity;
    }

    /** (HomeListJobTest follows a clip streamed through the cache into its file.) */
    @Test
    public void aWholeCachedVideoPlaysFromItsFile() throws Exception {
        // The file is named after the video id set below. The final assertion expects the player
        // to use this path instead of videoUrl.
        File cached = new File(AppConstants.videoCacheDir, "9001.mp4");
        cached.getParentFile().mkdirs();
        // The bytes are never read back; only the file's path is compared.
        Files.write(cached.toPath(), new byte[1000]);
        VideoInfo video = new VideoInfo();
        video.id = "9001";
        video.title = "cached";
        video.avatar = "1";
        video.danmakuCount = "0";
        video.releaseTime = "2015-06-01 10:20:00";
        // A remote URL is still set, so that a player path equal to the cached file shows the
        // cache was chosen over the server.
        video.videoUrl = System.getProperty("biubiu.server") + "/files/9001.mp4";
        Uri playing = ((LeoVideoView) open(video).findViewById(R.id.video_player)).getVideoURI();
        assertEquals(cached.getPath(), playing.getPath());
    }

    /**
     * A plain Application keeps the app's own Application subclass out of this test, since only
     * DownloadTask is driven here.
     */
    @Test
    @Config(application = Application.class)
    public void seeksReadFromTheirOffsetAndACutDownloadLeavesNoCacheFile() throws Exception {
        // 200 KiB from a fixed seed, so every run serves the same bytes and a slice taken at the
        // wrong offset fails the comparison.
        byte[] clip = new byte[200 * 1024];
        new Random(9).nextBytes(clip);
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // "cut" declares the whole clip and sends half of it
            boolean cut = exchange.getRequestURI().getPath().contains("cut");
            // For "cut" the declared length is still 204800 while only 102400 bytes follow, so the
            // client sees the stream end before its length.
            exchange.sendResponseHeaders(200, clip.length);
            exchange.getResponseBody().write(clip, 0, cut ? clip.length / 2 : clip.length);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = Files.createTempDirectory("videoCache").toFile();
        try {
            // A one-element array so the anonymous listener can record the file it is given.
            File[] completed = new File[1];
            File whole = new File(dir, "whole.mp4");
            DownloadTask task = new DownloadTask(new UrlSource(base + "/whole.mp4"), new FileSink(whole));
            task.setCacheListener(new ContentListener() {
                @Override
                public void onComplete(File file) {
                    completed[0] = file;
                }
            });
            // the player seeks: it asks for the rest from an offset
            HttpURLConnection seek = (HttpURLConnection) new URL(task.getPlayUrl()).openConnection();
            // Expects 206 with "bytes 1000-204799/204800" and exactly the 203800 bytes from offset
            // 1000 on.
            seek.setRequestProperty("Range", "bytes=1000-");
            assertEquals(206, seek.getResponseCode());
            assertEquals("bytes 1000-" + (clip.length - 1) + "/" + clip.length, seek.getHeaderField("Content-Range"));
            assertArrayEquals(Arrays.copyOfRange(clip, 1000, clip.length), seek.getInputStream().readAllBytes());
            // Completion may be reported after the seek's reply has been read, so the test polls
            // for it.
            waitFor(() -> completed[0] != null);
            assertEquals(whole, completed[0]);
            // The cached file holds the whole clip, including the first 1000 bytes the seek never
            // asked for.
            assertArrayEquals(clip, Files.readAllBytes(whole.toPath()));

            // a download cut short ends the player's stream and is never taken for a cached file
            File cut = new File(dir, "cut.mp4");
            DownloadTask cutTask = new DownloadTask(new UrlSource(base + "/cut.mp4"), new FileSink(cut));
            // Whether the short stream throws or just ends, the test only cares what the task
            // leaves on disk afterwards.
            try (InputStream in = new URL(cutTask.getPlayUrl()).openStream()) {
                in.readAllBytes();
            } catch (IOException endedEarly) {
                // the player sees the stream end before its length
            }
            assertFalse(cut.exists());
        } finally {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}
