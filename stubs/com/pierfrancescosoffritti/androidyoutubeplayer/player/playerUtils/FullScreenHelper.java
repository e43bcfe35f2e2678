// Stand-in for android-youtube-player's full-screen helper (not served): only made, never called.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.playerUtils;

public class FullScreenHelper {
}
