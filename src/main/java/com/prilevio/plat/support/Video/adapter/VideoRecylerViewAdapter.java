/*
 * Category names come from a list set from outside, starting out empty, so no items show until
 * setInfoBeanArrayList is called. The caller's list is kept as is, so later changes to it show
 * after notifyDataSetChanged.
 */
package com.prilevio.plat.support.Video.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.efuntw.platform.R;
import com.prilevio.plat.bean.ConfigInfoBean;
import com.prilevio.plat.support.EEEBaseAdapter;

import java.util.ArrayList;

/**
 * The video categories' names, for the nav list.
 */
public class VideoRecylerViewAdapter extends EEEBaseAdapter {

    private ArrayList<ConfigInfoBean> infoBeanArrayList = new ArrayList<>();

    public VideoRecylerViewAdapter(Context context, FragmentManager manager) {
        super(context);
    }

    public void setInfoBeanArrayList(ArrayList<ConfigInfoBean> infoBeanArrayList) {
        // This setter does not refresh the view; the caller must call notifyDataSetChanged.
        this.infoBeanArrayList = infoBeanArrayList;
    }

    @Override
    public int getItemCount() {
        return infoBeanArrayList.size();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.eee_nav_item;
    }

    @Override
    protected String getItemText(int position) {
        return infoBeanArrayList.get(position).getName();
    }
}
