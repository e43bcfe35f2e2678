/*
 * Subclasses supply the count, the item layout and each item's text, and this class inflates,
 * binds and handles clicks. The item layout's root view must be a TextView, since onBindViewHolder
 * casts itemView to one. A click listener must be set before items are clicked, because the click
 * handler calls it directly.
 */
package com.prilevio.plat.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilevio.plat.support.callback.RecylerViewItemClickListener;

/**
 * A list whose items are one TextView each (the layout getItemLayout()); a click on an item goes to the
 * listener with this adapter and the item's position.
 */
public abstract class EEEBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    private RecylerViewItemClickListener recylerViewItemClickListener;

    public EEEBaseAdapter(Context context) {
        this.context = context;
    }

    public void setRecylerViewItemClickListener(RecylerViewItemClickListener recylerViewItemClickListener) {
        this.recylerViewItemClickListener = recylerViewItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; this holder
        // keeps nothing besides itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(getItemLayout(), parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setText(getItemText(position));
        // A fresh listener is set on every bind, replacing the one left from the view's previous
        // position, since views are recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recylerViewItemClickListener.onItemClick(EEEBaseAdapter.this, position, v);
            }
        });
    }

    protected abstract int getItemLayout();

    protected abstract String getItemText(int position);
}
