/*
 * The adapter and the category must be set before the view is made. onCreateView attaches that
 * adapter to a vertical list and starts the fetch for the category's URL. onRequestCallBack swaps
 * in the fetched list and refreshes the adapter, which reads the list back through
 * getVideoInfoBeens.
 */
package com.prilevio.plat.support.Video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eee.request.EEEReuqestDao;
import com.prilevio.plat.bean.ConfigInfoBean;
import com.prilevio.plat.support.EBaseActivity;
import com.prilevio.plat.support.EEEBaseAdapter;
import com.prilevio.plat.support.Video.bean.VideoInfoBean;

import java.util.ArrayList;

/**
 * One category's videos, listed down the body. The list is asked for when the fragment is first shown and
 * kept while the fragment is hidden.
 */
public class HotVideoFragment extends VideoBaseFragment {

    /**
     * This must be set before onCreateView, because it is attached there and refreshed in
     * onRequestCallBack.
     */
    private EEEBaseAdapter recylerViewAdapter;
    private ConfigInfoBean configInfoBean;
    private ArrayList<VideoInfoBean> videoInfoBeens = new ArrayList<>();

    public void setRecylerViewAdapter(EEEBaseAdapter recylerViewAdapter) {
        this.recylerViewAdapter = recylerViewAdapter;
    }

    public void setConfigInfoBean(ConfigInfoBean configInfoBean) {
        this.configInfoBean = configInfoBean;
    }

    public ArrayList<VideoInfoBean> getVideoInfoBeens() {
        return videoInfoBeens;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call builds a new view and starts a new fetch.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recylerViewAdapter);
        // Without a category (no config data) there is nothing to ask for.
        if (configInfoBean != null) {
            // The activity must be an EBaseActivity, or the cast throws ClassCastException. The
            // answer goes to the activity's onRequestCallBack, which has to pass it on to this
            // fragment.
            new EEEReuqestDao().requestVideoInfo((EBaseActivity) getActivity(), configInfoBean.getUrl());
        }
        return recyclerView;
    }

    public void onRequestCallBack(String url, ArrayList<VideoInfoBean> datas) {
        // The list object is replaced rather than copied, so the adapter's next getDataList sees
        // the new list. The url is not checked here.
        videoInfoBeens = datas;
        recylerViewAdapter.notifyDataSetChanged();
    }
}
