/*
 * Exercises the floating YouTube player under Robolectric. setUp creates the player on a plain
 * activity with an embed URL and drains the main looper. It then keeps the player view, its UI
 * panel and the display size in fields for the tests. Touches are fed to the panel through
 * touch(), and window() reads back the layout params the player gave its window, so each test
 * checks size and position as plain numbers.
 */
package com.prilevio.plat.support.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.efuntw.platform.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatVideoPlayer2Test {

    private Activity activity;
    private FloatVideoPlayer2 player;
    private YouTubePlayerView playerView;
    private View panel;
    private int screenWidth;
    private int screenHeight;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        player = new FloatVideoPlayer2();
        player.create(activity, "https://www.youtube.com/embed/abc123?autoplay=1");
        // Runs whatever create queued on the main looper, so the view lookups below see the player
        // once that work is done.
        shadowOf(Looper.getMainLooper()).idle();
        playerView = player.videoLayout.findViewById(R.id.youtube_player_view);
        panel = playerView.getPlayerUIController().getPanel();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * The cast holds only while videoLayout carries WindowManager.LayoutParams; x and y are the
     * window's offset on screen.
     */
    private WindowManager.LayoutParams window() {
        return (WindowManager.LayoutParams) player.videoLayout.getLayoutParams();
    }

    /**
     * Down time and event time are both now and the meta state is 0; events go to the panel, so it
     * is the panel's touch handling that moves or resizes the window.
     */
    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void playsTheVideoInAWindowOfTwoThirdsOfTheShortSideAt16To9() {
        assertEquals("abc123", player.mYouTubePlayer.getVideoId());
        assertTrue(player.mYouTubePlayer.isPlaying());
        // Integer division truncates: a 480 by 800 display gives a width of 480 * 2 / 3 = 320 and
        // a height of 320 * 9 / 16 = 180.
        int width = Math.min(screenWidth, screenHeight) * 2 / 3;
        assertEquals(width, window().width);
        assertEquals(width * 9 / 16, window().height);
        assertEquals(50, window().x);

        player.pause(activity);
        assertFalse(player.mYouTubePlayer.isPlaying());
        player.resume(activity);
        assertTrue(player.mYouTubePlayer.isPlaying());
    }

    @Test
    public void dragsStayOnScreen() {
        touch(MotionEvent.ACTION_DOWN, 60, 60);
        // The move overshoots every edge, so the expected position is the clamp: on a 480 wide
        // screen a 320 wide window stops at x = 160.
        touch(MotionEvent.ACTION_MOVE, 60 + 10_000, 60 + 10_000);
        assertEquals(screenWidth - window().width, window().x);
        assertEquals(screenHeight - window().height, window().y);
        touch(MotionEvent.ACTION_MOVE, -10_000, -10_000);
        assertEquals(0, window().x);
        assertEquals(0, window().y);
    }

    @Test
    public void doubleTapEntersFullScreenRotationLeavesItAndCloseRemovesTheWindow() {
        // Two downs at the same spot with almost no time between them count as a double tap.
        touch(MotionEvent.ACTION_DOWN, 60, 60);
        touch(MotionEvent.ACTION_DOWN, 60, 60);
        assertTrue(playerView.isFullScreen());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window().width);

        RuntimeEnvironment.setQualifiers("+land");
        player.videoLayout.dispatchConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertFalse(playerView.isFullScreen());
        assertEquals(50, window().x);
        // MATCH_PARENT is negative, so a positive width shows the window got a real size back
        // after leaving full screen.
        assertTrue(window().width > 0);

        player.videoLayout.findViewById(R.id.video_close_id).performClick();
        assertTrue(player.isDestroy());
        assertFalse(player.videoLayout.isAttachedToWindow());
    }
}
