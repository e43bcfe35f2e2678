// Stand-in for the YouTube player view (android-youtube-player: a renderer of an online service, whose old API
// is not served): a plain view that would play an online video. Init succeeds, ready follows; it keeps the
// full-screen state and tells its listeners when it changes. Nothing is fetched or drawn.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.ui.PlayerUIController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {

    private final YouTubePlayer player = new YouTubePlayer();
    private final PlayerUIController playerUIController;
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private boolean fullScreen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerUIController = new PlayerUIController(this);
    }

    /**
     * handleNetworkEvents is ignored here; the real view uses it to resume playback when the
     * network returns.
     */
    public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        post(new Runnable() {
            @Override
            public void run() {
                initListener.onInitSuccess(player);
                player.ready();
            }
        });
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Only the flag changes here; the real view also resizes itself to fill its parent.
     */
    public void enterFullScreen() {
        if (fullScreen) return;
        fullScreen = true;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            listener.onYouTubePlayerEnterFullScreen();
        }
    }

    public void exitFullScreen() {
        if (!fullScreen) return;
        fullScreen = false;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            listener.onYouTubePlayerExitFullScreen();
        }
    }

    public void toggleFullScreen() {
        if (fullScreen) exitFullScreen();
        else enterFullScreen();
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.add(listener);
    }

    /**
     * The real release destroys the web player.
     */
    public void release() {
        player.pause();
    }
}
