/*
 * Shows a YouTube video in a small floating window that is added straight to the activity's
 * WindowManager. `create` takes the video id from the URL, sizes and adds the window, then
 * initializes the player view; once the player reports ready it loads that id. Touches on the
 * player panel drag the window within the screen, and a double tap toggles full screen, which
 * swaps the window's layout params for match-parent ones and back. `resume` and `pause` forward to
 * the player, and `destroy` releases the player and removes the window. `isDestroy` then reports
 * whether `destroy` got as far as clearing the window manager.
 */
package com.prilevio.plat.support.Video;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.core.base.utils.PL;
import com.core.base.utils.SStringUtil;
import com.core.base.utils.ScreenHelper;
import com.efuntw.platform.R;
import com.prilevio.plat.support.widget.EEEBaseRelativeLayout;
import com.prilevio.plat.utils.Lg;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.playerUtils.FullScreenHelper;

public class FloatVideoPlayer2{

    //播放器默认宽高
    int defVideoWith=800;
    /**
     * initPlayerSize replaces both values in create, before any window params are built from them.
     */
    int defVideoHeight=600;

    YouTubePlayer mYouTubePlayer;
    String loadUrl;
    Activity activity;
    WindowManager windowManager;
    WindowManager.LayoutParams mWindowParams;
    EEEBaseRelativeLayout videoLayout;
    ScreenHelper screenHelper;
    ImageView closeImageView;
    private YouTubePlayerView youTubePlayerView;
    private FullScreenHelper fullScreenHelper;
    /**
     * Set by the full-screen listener; the touch handler reads it to turn dragging off while in
     * full screen.
     */
    private boolean isFullScreen;
    /**
     * Stays null when the URL is empty, and is then passed to loadVideo as is.
     */
    private String videoId;



    /**
     * Offset between the finger's raw position and the window origin, taken on ACTION_DOWN, so
     * each move keeps the same grab point.
     */
    int _xDelta = 0;
    int _yDelta = 0;

    /**
     * Call once per instance: each call inflates and adds another window, and the player view is
     * looked up only after the window is added.
     */
    public void create(Activity activity, String videoUrl)
    {
        Lg.d("videoUrl:"+videoUrl);

        this.loadUrl = videoUrl;
        if(SStringUtil.isNotEmpty(videoUrl))
        {
            // Strips the embed prefix and the autoplay query, so an embed URL for id abc with
            // ?autoplay=1 gives abc; any other URL form keeps everything but those two substrings.
            videoId = loadUrl.replace("https://www.youtube.com/embed/","")
                    .replace("?autoplay=1","");
        }

        this.activity = activity;
        screenHelper=new ScreenHelper(activity);
        initPlayerSize();
        windowManager=activity.getWindowManager();
        videoLayout = (EEEBaseRelativeLayout)activity.getLayoutInflater().inflate(R.layout.eee_player_video_layout2,null);


        // On rotation it leaves full screen and rebuilds the small params, which moves the window
        // back to 50,50 at the size computed in create, since initPlayerSize is not run again.
        videoLayout.setChangedListener(new EEEBaseRelativeLayout.ConfigurationChangedListener() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                PL.d("youTubePlayerView onConfigurationChanged");
                screenHelper=new ScreenHelper(activity);


                if(youTubePlayerView.isFullScreen())
                {
                    youTubePlayerView.exitFullScreen();
                }

                mWindowParams=createSmallVideoViewManagerParams();
                windowManager.updateViewLayout(videoLayout, mWindowParams);
            }
        });


        closeImageView=videoLayout.findViewById(R.id.video_close_id);
        mWindowParams=createSmallVideoViewManagerParams();
        windowManager.addView(videoLayout,mWindowParams);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // destroy ignores its argument, so passing null is fine here.
                destroy(null);
            }
        });
        isFullScreen=false;

        fullScreenHelper=new FullScreenHelper();
        youTubePlayerView=videoLayout.findViewById(R.id.youtube_player_view);


        initYouTubePlayerView();

    }

    /**
     * Uses the short side of the screen in both orientations: a 1080-pixel short side gives 720
     * wide and 720*9/16 = 405 high.
     */
    private void initPlayerSize() {

        if(screenHelper.isPortrait())
        {
            defVideoWith= screenHelper.getScreenWidth()*2/3;
            defVideoHeight=  (defVideoWith*9/16);
        }else{
            defVideoWith=screenHelper.getScreenHeight()*2/3;
            defVideoHeight =  (defVideoWith*9/16);
        }
    }


    private void initPlayerTouch()
    {

        // Installed only from onInitSuccess, so there is no dragging before the player has
        // initialized.
        youTubePlayerView.getPlayerUIController().getPanel().setOnTouchListener(new View.OnTouchListener() {
            // The tap timestamps and count live in this listener instance and persist across
            // touches.
            long firClick;


            long secClick;
            private int count;


            @Override
            public boolean onTouch(View view,MotionEvent event) {
                // Raw coordinates are screen-relative, so they are not shifted when the window
                // itself moves during the drag.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();


                // Returning false in full screen leaves all events to the panel and skips both
                // dragging and tap counting.
                if(isFullScreen)
                {
                    return false;
                }


                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                        _xDelta = X -mWindowParams.x;
                        _yDelta = Y - mWindowParams.y;
                        // Refreshed on each press so the clamping in ACTION_MOVE uses the current
                        // screen size.
                        screenHelper=new ScreenHelper(activity);

                        // two taps within one second toggle full screen
                        count++;
                        // A slow second tap only resets the state: with taps at 0 ms and 1500 ms
                        // nothing toggles, and a tap at 1700 ms counts as a new first tap, not as
                        // a pair with 1500.
                        if (count == 1) {
                            firClick=System.currentTimeMillis();
                        } else if (count == 2) {
                            secClick=System.currentTimeMillis();
                            if (secClick - firClick < 1000 ) {
                              if(youTubePlayerView!=null) youTubePlayerView.toggleFullScreen();
                                count = 0;
                                firClick = 0;
                                secClick = 0;
                                // Consumes the second tap of a pair so the panel does not also
                                // handle it.
                                return true;
                            }
                            count = 0;
                            firClick = 0;
                            secClick = 0;
                        }


                        break;
                    case MotionEvent.ACTION_POINTER_UP:

                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a press at raw (300,400) with the window at (50,50) stores
                        // deltas (250,350); moving to (500,600) puts the window at (250,250).
                        mWindowParams.x = X - _xDelta;
                        mWindowParams.y = Y - _yDelta;

                        // Keeps the whole window on screen: a 720-wide window on a 1080-wide
                        // screen gets x in 0..360, and y is clamped the same way by height.
                        if (mWindowParams.x >= (screenHelper.getScreenWidth() - mWindowParams.width)) {
                            mWindowParams.x = screenHelper.getScreenWidth() - mWindowParams.width;
                        }
                        if (mWindowParams.x < 0) {
                            mWindowParams.x = 0;
                        }

                        if (mWindowParams.y >= (screenHelper.getScreenHeight()- mWindowParams.height)) {
                            mWindowParams.y = screenHelper.getScreenHeight()- mWindowParams.height;
                        }
                        if (mWindowParams.y < 0) {
                            mWindowParams.y = 0;
                        }

                        if (windowManager != null) {
                            windowManager.updateViewLayout(videoLayout, mWindowParams);
                        }

                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        PL.d("youTubePlayerView ACTION_OUTSIDE");
                        break;

                }
                return false;
            }
        });

    }



    private void initYouTubePlayerView() {

        initPlayerMenu();

        youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                PL.d("youTubePlayerView onInitSuccess");

                mYouTubePlayer=youTubePlayer;
                initPlayerTouch();

                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        PL.d("youTubePlayerView youTubePlayer onReady");
                        // Starts the parsed video at 0 seconds once the player is ready.
                        youTubePlayer.loadVideo(videoId, 0);
                    }
                });
                addFullScreenListenerToPlayer(youTubePlayer);
            }
        },true);

    }

    private void initPlayerMenu()
    {
        youTubePlayerView.getPlayerUIController().showMenuButton(false);

        youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
    }


    /**
     * Entering full screen applies fresh match-parent params but leaves mWindowParams untouched,
     * so exiting restores the window's last dragged position and size.
     */
    private void addFullScreenListenerToPlayer(YouTubePlayer youTubePlayer) {
        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                windowManager.updateViewLayout(videoLayout, createFullSceenParams());
                isFullScreen=true;
                PL.d("youTubePlayerView yonYouTubePlayerEnterFullScreen");
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                windowManager.updateViewLayout(videoLayout, mWindowParams);
                isFullScreen=false;
                PL.d("youTubePlayerView onYouTubePlayerExitFullScreen");
            }
        });
    }

    private void addCustomActionToPlayer(YouTubePlayer youTubePlayer) {
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_pause_36dp);
        youTubePlayerView.getPlayerUIController().setCustomAction1(drawable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(youTubePlayer!=null) youTubePlayer.pause();
            }
        });
    }

    private void removeCustomActionFromPlayer() {
        youTubePlayerView.getPlayerUIController().showCustomAction1(false);
    }




    /**
     * Fills the screen from the top-left corner; the flags and window type match the small
     * window's, so only the geometry changes.
     */
    private WindowManager.LayoutParams createFullSceenParams() {

        WindowManager.LayoutParams params=new WindowManager.LayoutParams();
        params.x=Gravity.START;
        params.y=Gravity.LEFT;
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.MATCH_PARENT;
        params.format=PixelFormat.RGBA_8888;
            params.gravity=Gravity.LEFT |Gravity.TOP;

        // A sub-window type ties the window to the activity's window token; FLAG_NOT_FOCUSABLE
        // keeps key input with the activity, and FLAG_NOT_TOUCH_MODAL lets touches outside reach
        // the windows behind.
        params.type=WindowManager.LayoutParams.LAST_SUB_WINDOW;
        params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return params;

    }



    /**
     * Returns a new object on each call, always placed at 50,50 at the current default size.
     */
    private WindowManager.LayoutParams createSmallVideoViewManagerParams() {
        WindowManager.LayoutParams params=new WindowManager.LayoutParams();
        params.x=50;
        params.y=50;
        params.width=defVideoWith;
        params.height=defVideoHeight;
        params.format=PixelFormat.RGBA_8888;
            params.gravity=Gravity.LEFT |Gravity.TOP;

        params.type=WindowManager.LayoutParams.LAST_SUB_WINDOW;
        params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        return params;
    }



    /**
     * Does nothing until the player has initialized, and nothing after destroy has cleared
     * youTubePlayerView.
     */
    public void resume(Activity activity){


        try {
            if(youTubePlayerView!=null && mYouTubePlayer!=null) mYouTubePlayer.play();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void pause(Activity activity){
        try {
            if(youTubePlayerView!=null && mYouTubePlayer!=null) mYouTubePlayer.pause();

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Clearing youTubePlayerView is what stops later resume and pause calls, because
     * mYouTubePlayer is kept; any exception is only printed, and if one is thrown before the last
     * step, isDestroy still returns false.
     */
    public void destroy(Activity activity){
        try {

            if(youTubePlayerView!=null) youTubePlayerView.release();

            youTubePlayerView=null;

            if(windowManager!=null && videoLayout!=null)
            {
                windowManager.removeViewImmediate(videoLayout);
            }

            windowManager=null;

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public boolean isDestroy(){
       return windowManager==null;
    }



    /**
     * Despite the name, this sets sticky immersive flags on the decor view, hiding the status and
     * navigation bars; it catches Errors as well as Exceptions.
     */
    public static void closeSoftwarKeyboard(Activity activity) {

        try {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            |  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

}
