// Stand-in for android-youtube-player's UI controller (not served): a panel view over the player that
// takes touches; the button settings are taken and not drawn.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class PlayerUIController {

    private final View panel;

    public PlayerUIController(ViewGroup playerView) {
        panel = new View(playerView.getContext());
        playerView.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getPanel() {
        return panel;
    }

    public void showMenuButton(boolean show) {
    }

    public void showYouTubeButton(boolean show) {
    }

    public void setCustomAction1(Drawable icon, View.OnClickListener clickListener) {
    }

    public void showCustomAction1(boolean show) {
    }
}
