/*
 * Subclasses put fragments in bodyLayout and nav lists in navLayout or secondNavLayout, and
 * receive each fetched video list through onRequestCallBack. The fields are only set in onCreate,
 * so a subclass must call super.onCreate before using them. screenHelper is what decides a nav
 * list's direction.
 */
package com.prilevio.plat.support;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.base.utils.ScreenHelper;
import com.efuntw.platform.R;
import com.prilevio.plat.support.Video.bean.VideoInfoBean;

import java.util.ArrayList;

/**
 * Base of the platform's screens: a body for fragments, with a nav container down the side (used in landscape)
 * and one across the foot (used in portrait).
 */
public abstract class EBaseActivity extends FragmentActivity {

    protected ScreenHelper screenHelper;
    protected LinearLayout navLayout;
    protected LinearLayout secondNavLayout;
    protected FrameLayout bodyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eee_base_activity);
        screenHelper = new ScreenHelper(this);
        navLayout = findViewById(R.id.eee_nav_layout);
        secondNavLayout = findViewById(R.id.eee_second_nav_layout);
        bodyLayout = findViewById(R.id.eee_body_layout);
    }

    /** A nav list runs across the foot in portrait and down the side in landscape. */
    public void setRecyclerOrientation(RecyclerView recyclerView) {
        // The orientation is read only when this is called, so the list's direction does not
        // change by itself when the orientation changes later.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                screenHelper.isPortrait() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
    }

    /** The video list fetched from url by EEEReuqestDao, on the main thread. */
    public abstract void onRequestCallBack(String url, ArrayList<VideoInfoBean> datas);
}
