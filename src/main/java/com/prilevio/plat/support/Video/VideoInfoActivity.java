/*
 * Screen that lists video categories in a navigation RecyclerView and shows one fragment per
 * category in the body, switching between them by hiding and showing. The category list from
 * ProcessDatasUtils feeds both the navigation adapter and the first fragment. Tapping a category
 * reuses the fragment found by its tag or builds a new one with its own adapter. Tapping a video
 * returns its URL to the caller through setResult and closes the activity. Request callbacks go
 * only to the fragment that is current at that moment.
 */
package com.prilevio.plat.support.Video;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.core.base.utils.ResUtil;
import com.eee.request.EEEReuqestDao;
import com.prilevio.plat.AndroidScape;
import com.prilevio.plat.analytics.PlatGoogleAnalytics;
import com.prilevio.plat.bean.ConfigInfoBean;
import com.prilevio.plat.support.EBaseActivity;
import com.prilevio.plat.support.EEEBaseAdapter;
import com.prilevio.plat.support.Video.adapter.HotVideoAdapter;
import com.prilevio.plat.support.Video.adapter.VideoRecylerViewAdapter;
import com.prilevio.plat.support.Video.bean.VideoInfoBean;
import com.prilevio.plat.support.Video.fragment.HotVideoFragment;
import com.prilevio.plat.support.Video.fragment.VideoBaseFragment;
import com.prilevio.plat.support.callback.RecylerViewItemClickListener;
import com.prilevio.plat.utils.Lg;
import com.prilevio.plat.utils.ProcessDatasUtils;
import com.prilevio.plat.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoActivity  extends EBaseActivity {

    EEEBaseAdapter currentEeeBaseAdapter;
    HotVideoFragment currentHotVideoFragment;
    HotVideoFragment previousHotVideoFragment;
    VideoRecylerViewAdapter videoRecylerViewAdapter;
    private FragmentManager manager;
    EEEReuqestDao eeeReuqestDao;
    ArrayList<ConfigInfoBean> configInfoBeens;
    PlatGoogleAnalytics platGoogleAnalytics;

    public static final  String EEE_VIDEO_PLAY_URL_EXTRA="EEE_VIDEO_PLAY_URL_EXTRA";
    public static final int VIDEO_PLAYER_ACTIVITY_REQUEST_CODE=202;
    public static final int VIDEO_PLAYER_ACTIVITY_RESULT_CODE=201;

    public static final String videofragmentTag="videofragment_";




    private RecyclerView videoNavRecyclerView;
    private LinearLayout rootNavLinearLayout;

    /**
     * Skipping super means nothing is written to the bundle, so views and fragments are not
     * restored from it if the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager=getSupportFragmentManager();
        AndroidScape.setContext(getApplicationContext());
        configInfoBeens=ProcessDatasUtils.getVideoInfo();
        platGoogleAnalytics=new PlatGoogleAnalytics(this);


        // Layout and view ids are looked up by resource name at runtime, not through the generated
        // R class.
        rootNavLinearLayout=(LinearLayout)LayoutInflater.from(this).inflate(ResUtil.findLayoutIdByName(this,"eee_nav_recycler"), null);
        videoNavRecyclerView=rootNavLinearLayout.findViewById(ResUtil.findViewIdByName(this,"eee_nav_recycler_view_id"));
        setRecyclerOrientation(videoNavRecyclerView);
        videoRecylerViewAdapter=new VideoRecylerViewAdapter(this,manager);
        videoRecylerViewAdapter.setInfoBeanArrayList(configInfoBeens);
        videoRecylerViewAdapter.setRecylerViewItemClickListener(recylerViewItemClickListener);
        videoNavRecyclerView.setAdapter(videoRecylerViewAdapter);

        // The same navigation view goes into exactly one container: the second nav layout in
        // portrait, the main nav layout in landscape, and the unused one is hidden.
        if(screenHelper.isPortrait())
        {
            navLayout.setVisibility(View.GONE);
            secondNavLayout.addView(rootNavLinearLayout);
        }else{
            secondNavLayout.setVisibility(View.GONE);
            navLayout.addView(rootNavLinearLayout);
        }

        if(currentHotVideoFragment==null)  currentHotVideoFragment=new HotVideoFragment();
        // This local adapter is separate from the field of the same name, which stays null until a
        // new category fragment is created.
        EEEBaseAdapter currentEeeBaseAdapter = new HotVideoAdapter(this, currentHotVideoFragment);
        currentHotVideoFragment.setRecylerViewAdapter(currentEeeBaseAdapter);
        currentEeeBaseAdapter.setRecylerViewItemClickListener(playItemClickListener);
        eeeReuqestDao = new EEEReuqestDao();

        // With no categories the first fragment is still added, only without a config bean, after
        // the toast.
        if(configInfoBeens!=null && !configInfoBeens.isEmpty()){currentHotVideoFragment.setConfigInfoBean(configInfoBeens.get(0));}else{
            ToastUtils.toast(this,"無法加載數據");
        }
        changeFragment(currentHotVideoFragment);
    }



    /**
     * Handles taps on the category list; the analytics event is sent only when the position is
     * within the list.
     */
    private RecylerViewItemClickListener recylerViewItemClickListener= new RecylerViewItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter adapter, int position, View view) {
            Lg.d("onItemClick:"+position);
            if(configInfoBeens!=null && configInfoBeens.size()>position)
            {
                platGoogleAnalytics.googleTrackerEvent("视讯", configInfoBeens.get(position).getName());
            }
            // Fragments are tagged by category position, so tapping position 2 looks for
            // "videofragment_2" and reuses it if present.
            HotVideoFragment selectHotVideoFragment=(HotVideoFragment)manager.findFragmentByTag(videofragmentTag+position);
            if(selectHotVideoFragment!=null)
            {
                previousHotVideoFragment=currentHotVideoFragment;
                currentHotVideoFragment=selectHotVideoFragment;
                // Swaps current and previous before the switch, so the fragment shown so far is
                // the one that gets hidden.
                changeFragment(currentHotVideoFragment,previousHotVideoFragment);
            }else{
                previousHotVideoFragment=currentHotVideoFragment;
                currentHotVideoFragment=new HotVideoFragment();
                currentHotVideoFragment.setOrderPosition(position);
                currentHotVideoFragment.setConfigInfoBean(configInfoBeens.get(position));
                currentEeeBaseAdapter = new HotVideoAdapter(VideoInfoActivity.this, currentHotVideoFragment);
                currentEeeBaseAdapter.setRecylerViewItemClickListener(playItemClickListener);
                currentHotVideoFragment.setRecylerViewAdapter(currentEeeBaseAdapter);
                // The one-argument changeFragment hides previousHotVideoFragment, which was set
                // just above.
                changeFragment(currentHotVideoFragment);
                currentEeeBaseAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Assumes the tapped adapter is a HotVideoAdapter; the position indexes its data list
     * directly.
     */
    private RecylerViewItemClickListener playItemClickListener = new RecylerViewItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter adapter, int position, View view) {
            List<VideoInfoBean> videoInfoBeens = ((HotVideoAdapter) adapter).getDataList();
            VideoInfoBean videoInfoBean = videoInfoBeens.get(position);
            startPlay(videoInfoBean.getVideoUrl());
        }
    };

    /**
     * Results go to whichever fragment is current when the callback runs, even if another fragment
     * started the request.
     */
    @Override
    public void onRequestCallBack(String url, ArrayList<VideoInfoBean> datas) {
        currentHotVideoFragment.onRequestCallBack(url,datas);
    }


    /**
     * Adds the fragment under its position tag the first time and only shows it afterwards; either
     * way the previous fragment is hidden first when there is one, which never happens during
     * onCreate.
     */
    public void changeFragment(VideoBaseFragment hotVideoFragment)
    {

        Lg.d("添加新的的HotVideoFragment: "+hotVideoFragment.getOrderPosition());
        FragmentTransaction fragmentTransaction=manager.beginTransaction();
        if(!hotVideoFragment.isAdded())
        {
            if(previousHotVideoFragment!=null) fragmentTransaction.hide(previousHotVideoFragment);
            fragmentTransaction.add(bodyLayout.getId(),hotVideoFragment,videofragmentTag+hotVideoFragment.getOrderPosition());
            Lg.d("manager.getBackStackEntryCount():"+manager.getBackStackEntryCount());
            fragmentTransaction.commit();
        }else{
            if(previousHotVideoFragment!=null) fragmentTransaction.hide(previousHotVideoFragment);
            fragmentTransaction.show(hotVideoFragment).commit();
        }
    }


    /**
     * Hides and shows in one transaction when both fragments are attached; otherwise it falls back
     * to the add-or-show path, which hides previousHotVideoFragment, not hideFragment.
     */
    public void changeFragment(VideoBaseFragment hotVideoFragment,VideoBaseFragment hideFragment)
    {
        Lg.d("切换已存在的HotVideoFragment"+hotVideoFragment.getOrderPosition());
        if(hotVideoFragment.isAdded() && hideFragment.isAdded())
        {
            manager.beginTransaction().hide(hideFragment).show(hotVideoFragment).commit();
        }else{
            changeFragment(hotVideoFragment);
        }

    }

    /**
     * The caller gets result code 201 with the URL under EEE_VIDEO_PLAY_URL_EXTRA; the activity
     * finishes right after setting it.
     */
    public void startPlay(String videoUrl){

        Intent intent=new Intent();
        intent.putExtra(EEE_VIDEO_PLAY_URL_EXTRA,videoUrl);
        setResult(VIDEO_PLAYER_ACTIVITY_RESULT_CODE,intent);
        finish();

    }

}
