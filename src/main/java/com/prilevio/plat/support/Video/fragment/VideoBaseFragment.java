/*
 * Fragment base that keeps an int position, 0 until its owner calls setOrderPosition, for code
 * that orders or finds fragments by it.
 */
package com.prilevio.plat.support.Video.fragment;

import androidx.fragment.app.Fragment;

/**
 * A category's fragment, knowing its position in the nav list.
 */
public class VideoBaseFragment extends Fragment {

    private int orderPosition;

    public int getOrderPosition() {
        return orderPosition;
    }

    public void setOrderPosition(int orderPosition) {
        this.orderPosition = orderPosition;
    }
}
