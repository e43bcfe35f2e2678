/*
 * Drives a video-list screen and a floating player for the game host's !video line. Two static
 * fields keep state from one command to the next. open builds VideoInfoActivity from the intent
 * the game started for result and keeps it in screen. pick clicks a list item; when that finishes
 * the screen with the player result code, pick builds a FloatVideoPlayer2 from the returned URL
 * and keeps it in player. The remaining commands act on player, so they need a successful pick
 * first, and after every command the player state is printed once a player exists.
 */
package com.prilevio.plat.support.Video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.efuntw.platform.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The platform's part for the game host's "!video" line: the video screen started for result on the game
 * activity, and the floating player made from its result.
 * open | category N | pick N | drag DX DY | doubletap | rotate | pause | resume | close
 */
public class VideoPart {

    private static VideoInfoActivity screen;
    private static FloatVideoPlayer2 player;

    public static void run(Activity game, String[] a) throws InterruptedException {
        // a[0] is required: a bare !video throws ArrayIndexOutOfBoundsException, which the host
        // prints.
        switch (a[0]) {
            case "open":
                game.startActivityForResult(new Intent(game, VideoInfoActivity.class),
                        VideoInfoActivity.VIDEO_PLAYER_ACTIVITY_REQUEST_CODE);
                // The started intent is taken from the game's shadow queue, and setup() then
                // creates the screen from it directly.
                ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
                screen = Robolectric.buildActivity(VideoInfoActivity.class, started.intent).setup().get();
                // Categories and videos are printed as the TextView children of the two lists,
                // indexed from 0, and these are the indexes that category N and pick N use.
                print("categories", screen.findViewById(R.id.eee_nav_recycler_view_id));
                printVideos();
                break;
            case "category":
                ((ViewGroup) screen.findViewById(R.id.eee_nav_recycler_view_id)).getChildAt(Integer.parseInt(a[1])).performClick();
                printVideos();
                break;
            case "pick":
                ((ViewGroup) screen.currentHotVideoFragment.getView()).getChildAt(Integer.parseInt(a[1])).performClick();
                // The screen's result is read from its shadow and is not delivered to the game; a
                // player is created only for VIDEO_PLAYER_ACTIVITY_RESULT_CODE.
                int resultCode = shadowOf(screen).getResultCode();
                System.out.println("video screen finished: " + screen.isFinishing() + ", result " + resultCode);
                if (resultCode == VideoInfoActivity.VIDEO_PLAYER_ACTIVITY_RESULT_CODE) {
                    player = new FloatVideoPlayer2();
                    player.create(game, shadowOf(screen).getResultIntent().getStringExtra(VideoInfoActivity.EEE_VIDEO_PLAY_URL_EXTRA));
                    // Lets the work the new player posted run before its state is printed.
                    shadowOf(Looper.getMainLooper()).idle();
                }
                break;
            case "drag":
                // More than a second after the last tap, so that this touch is not taken for a double tap's second.
                Thread.sleep(1100);
                // Touches land 10 px inside the window's top-left corner, and the move ends DX, DY
                // further; e.g. a window at 100,50 with drag 30 -20 goes from 110,60 to 140,40.
                WindowManager.LayoutParams window = player.mWindowParams;
                touch(MotionEvent.ACTION_DOWN, window.x + 10, window.y + 10);
                touch(MotionEvent.ACTION_MOVE, window.x + 10 + Integer.parseInt(a[1]), window.y + 10 + Integer.parseInt(a[2]));
                break;
            case "doubletap":
                // Two downs with no up and no pause between them, so the second falls within a
                // second of the first.
                touch(MotionEvent.ACTION_DOWN, player.mWindowParams.x + 10, player.mWindowParams.y + 10);
                touch(MotionEvent.ACTION_DOWN, player.mWindowParams.x + 10, player.mWindowParams.y + 10);
                break;
            case "rotate":
                boolean portrait = game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // The orientation is flipped relative to the current one, and the new
                // configuration is then dispatched to the player layout by hand.
                RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
                player.videoLayout.dispatchConfigurationChanged(game.getResources().getConfiguration());
                break;
            case "pause":
                player.pause(game);
                break;
            case "resume":
                player.resume(game);
                break;
            case "close":
                player.videoLayout.findViewById(R.id.video_close_id).performClick();
                break;
            default:
                throw new IllegalArgumentException("!video " + a[0]);
        }
        // player stays set after close, and printPlayer then reports it as closed through
        // isDestroy.
        if (player != null) {
            printPlayer();
        }
    }

    private static void touch(int action, int x, int y) {
        // Each event gets the current time as both its down time and its event time.
        long now = SystemClock.uptimeMillis();
        YouTubePlayerView view = player.videoLayout.findViewById(R.id.youtube_player_view);
        view.getPlayerUIController().getPanel().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Lets the video list arrive from its server (up to 5 s), then prints it. */
    private static void printVideos() throws InterruptedException {
        // Up to 100 rounds of idle plus a 50 ms sleep, about 5 s, stopping as soon as the list has
        // a child; on time-out the list is printed as it stands, possibly empty.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View list = screen.currentHotVideoFragment.getView();
            if (list != null && ((ViewGroup) list).getChildCount() > 0) break;
            Thread.sleep(50);
        }
        print("videos", (ViewGroup) screen.currentHotVideoFragment.getView());
    }

    private static void print(String what, ViewGroup list) {
        StringBuilder line = new StringBuilder(what + ":");
        // A null list prints only the label, and every child must be a TextView or the cast
        // throws.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            line.append(" ").append(i).append("=").append(((TextView) list.getChildAt(i)).getText());
        }
        System.out.println(line);
    }

    private static void printPlayer() {
        if (player.isDestroy()) {
            System.out.println("player: closed");
            return;
        }
        YouTubePlayerView view = player.videoLayout.findViewById(R.id.youtube_player_view);
        // The cast requires the player layout to sit in a window with WindowManager layout params,
        // and those params give its position and size.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) player.videoLayout.getLayoutParams();
        System.out.println("player: video=" + player.mYouTubePlayer.getVideoId() + " playing=" + player.mYouTubePlayer.isPlaying()
                + " fullScreen=" + view.isFullScreen() + " window=" + window.x + "," + window.y + " " + window.width + "x" + window.height);
    }
}
