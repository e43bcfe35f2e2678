// Stand-in for android-youtube-player's player listener (not served): the ready event only.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public abstract class AbstractYouTubePlayerListener {

    public void onReady() {
    }
}
