// Stand-in for the YouTube player (android-youtube-player, not served): keeps the loaded video id and the
// play / pause state; nothing is fetched or played.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {

    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;
    private boolean playing;

    void ready() {
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }

    public boolean addListener(AbstractYouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    /**
     * startSeconds is ignored here; the real player starts the video at that second.
     */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        playing = true;
    }

    public void play() {
        playing = videoId != null;
    }

    public void pause() {
        playing = false;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
