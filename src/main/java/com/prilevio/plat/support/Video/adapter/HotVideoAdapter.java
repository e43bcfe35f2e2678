/*
 * Video titles come from the HotVideoFragment's current list, which is read afresh on every call
 * rather than kept here. When the fragment swaps in a new list and calls notifyDataSetChanged, the
 * adapter shows it without being handed the list.
 */
package com.prilevio.plat.support.Video.adapter;

import android.content.Context;

import com.efuntw.platform.R;
import com.prilevio.plat.support.EEEBaseAdapter;
import com.prilevio.plat.support.Video.bean.VideoInfoBean;
import com.prilevio.plat.support.Video.fragment.HotVideoFragment;

import java.util.List;

/**
 * The titles of the videos its fragment has loaded.
 */
public class HotVideoAdapter extends EEEBaseAdapter {

    private final HotVideoFragment hotVideoFragment;

    public HotVideoAdapter(Context context, HotVideoFragment hotVideoFragment) {
        super(context);
        this.hotVideoFragment = hotVideoFragment;
    }

    public List<VideoInfoBean> getDataList() {
        return hotVideoFragment.getVideoInfoBeens();
    }

    @Override
    public int getItemCount() {
        // Example: a fragment list of 5 beans gives 5 rows, and the empty list the fragment starts
        // with gives none until the fetch answers.
        return getDataList().size();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.eee_video_item;
    }

    @Override
    protected String getItemText(int position) {
        return getDataList().get(position).getTitle();
    }
}
