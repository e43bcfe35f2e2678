/*
 * Checks the video category activity under Robolectric, using DataApp to swap the category data
 * the activity reads for a string each test sets. Cases cover the shipped categories in portrait
 * and landscape and switching between category fragments. They also load a category's videos over
 * HTTP from a local server and return the picked one as the activity result, and they handle an
 * empty category list. tearDown clears the static data and stops any server so one case's setup
 * never reaches the next.
 */
package com.prilevio.plat.support.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.efuntw.platform.R;
import com.prilevio.plat.support.Video.fragment.HotVideoFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoInfoActivityTest.DataApp.class)
public class VideoInfoActivityTest {

    /** The app, whose data file reads as {@code data} when that is set (the shipped file otherwise). */
    public static class DataApp extends Application {
        /**
         * Static because Robolectric creates the application itself; a test sets it before
         * setupActivity, and tearDown puts it back to null.
         */
        static String data;

        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            // When data is set, every call wraps the real assets, metrics and configuration in a
            // new Resources whose openRawResource ignores the id, so any raw resource the activity
            // opens yields data as UTF-8 bytes in a fresh stream.
            return data == null ? resources : new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public InputStream openRawResource(int id) {
                    return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
                }
            };
        }
    }

    /**
     * Only the loading case starts a server, hence the null check in tearDown.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        DataApp.data = null;
        if (server != null) server.stop(0);
    }

    /**
     * Assumes each row's root view is a TextView; another row layout would throw
     * ClassCastException here.
     */
    private static String text(ViewGroup list, int position) {
        return ((TextView) list.getChildAt(position)).getText().toString();
    }

    /**
     * The fragment's root view is itself the RecyclerView of videos.
     */
    private static RecyclerView videoList(VideoInfoActivity activity) {
        return (RecyclerView) activity.currentHotVideoFragment.getView();
    }

    @Test
    public void listsShippedCategoriesAcrossTheFootAndShowsAKeptFragmentAgain() {
        VideoInfoActivity activity = Robolectric.setupActivity(VideoInfoActivity.class);
        RecyclerView nav = activity.findViewById(R.id.eee_nav_recycler_view_id);
        assertEquals(2, nav.getChildCount());
        assertEquals("熱門", text(nav, 0));
        assertEquals("攻略", text(nav, 1));
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) nav.getLayoutManager()).getOrientation());
        // In portrait the nav list sits two levels inside the second nav layout, at the foot,
        // while the side layout stays GONE.
        assertEquals(R.id.eee_second_nav_layout, ((View) nav.getParent().getParent()).getId());
        assertEquals(View.GONE, activity.findViewById(R.id.eee_nav_layout).getVisibility());
        HotVideoFragment first = activity.currentHotVideoFragment;

        nav.getChildAt(1).performClick();
        // Fragment transactions are committed asynchronously, so the looper is drained before
        // reading the new current fragment.
        shadowOf(Looper.getMainLooper()).idle();
        HotVideoFragment second = activity.currentHotVideoFragment;
        assertEquals(1, second.getOrderPosition());
        assertTrue(first.isHidden());

        nav.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same instance comes back, so switching hides fragments rather than removing them,
        // and a category is shown again without being rebuilt.
        assertSame(first, activity.currentHotVideoFragment);
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());
    }

    @Test
    @Config(qualifiers = "land")
    public void putsTheCategoriesDownTheSideInLandscape() {
        VideoInfoActivity activity = Robolectric.setupActivity(VideoInfoActivity.class);
        RecyclerView nav = activity.findViewById(R.id.eee_nav_recycler_view_id);
        assertEquals(RecyclerView.VERTICAL, ((LinearLayoutManager) nav.getLayoutManager()).getOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.eee_second_nav_layout).getVisibility());
        assertEquals(R.id.eee_nav_layout, ((View) nav.getParent().getParent()).getId());
    }

    @Test
    public void loadsTheFirstCategoryFromTheServerAndReturnsThePickedVideo() throws Exception {
        // Port 0 lets the system choose a free port, read back below to build the category URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hot", exchange -> {
            byte[] body = ("[{\"title\":\"One\",\"videoUrl\":\"https://www.youtube.com/embed/one?autoplay=1\"},"
                    + "{\"title\":\"Two\",\"videoUrl\":\"https://www.youtube.com/embed/two?autoplay=1\"}]").getBytes(StandardCharsets.UTF_8);
            // The declared length is the exact byte count, so the client reads the two-item array
            // as a complete body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        DataApp.data = "[{\"name\":\"Hot\",\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/hot\"}]";

        VideoInfoActivity activity = Robolectric.setupActivity(VideoInfoActivity.class);
        // The response arrives on another thread. Each round waits 50 ms and drains the main
        // looper, giving up after 100 rounds (about 5 seconds) and stopping as soon as the list
        // has rows.
        for (int i = 0; i < 100 && videoList(activity).getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, videoList(activity).getChildCount());
        assertEquals("Two", text(videoList(activity), 1));

        videoList(activity).getChildAt(1).performClick();
        // Picking a video finishes the activity with the result code and the video's URL as an
        // extra instead of playing it here.
        assertTrue(activity.isFinishing());
        assertEquals(VideoInfoActivity.VIDEO_PLAYER_ACTIVITY_RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals("https://www.youtube.com/embed/two?autoplay=1",
                shadowOf(activity).getResultIntent().getStringExtra(VideoInfoActivity.EEE_VIDEO_PLAY_URL_EXTRA));
    }

    @Test
    public void withNoCategoriesSaysSoAndStillAddsItsFragment() {
        // An empty JSON array means no categories: the activity shows a toast, yet the fragment
        // under tag videofragmentTag + 0 is still added.
        DataApp.data = "[]";
        VideoInfoActivity activity = Robolectric.setupActivity(VideoInfoActivity.class);
        assertEquals("無法加載數據", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(VideoInfoActivity.videofragmentTag + 0));
    }
}
