/*
 * Lets RelativeLayout handle each configuration change first, then hands that change to the one
 * listener set through setChangedListener.
 */
package com.prilevio.plat.support.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that passes its configuration changes (such as a rotation) to its listener.
 */
public class EEEBaseRelativeLayout extends RelativeLayout {

    private ConfigurationChangedListener changedListener;

    public EEEBaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangedListener(ConfigurationChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The listener is called without a null check, so setChangedListener has to run before the
        // first configuration change reaches this view.
        changedListener.onConfigurationChanged(newConfig);
    }

    public interface ConfigurationChangedListener {
        void onConfigurationChanged(Configuration newConfig);
    }
}
