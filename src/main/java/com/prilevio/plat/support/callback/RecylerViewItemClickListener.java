/*
 * Callback for an item click that passes the adapter, the item's position and the clicked view.
 */
package com.prilevio.plat.support.callback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface RecylerViewItemClickListener {

    void onItemClick(RecyclerView.Adapter adapter, int position, View view);
}
