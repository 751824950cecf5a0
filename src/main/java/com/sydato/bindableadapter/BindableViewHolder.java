package com.sydato.bindableadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the item view of one BindableAdapter row.
 */
public class BindableViewHolder<T, V extends View> extends RecyclerView.ViewHolder {

    public BindableViewHolder(V itemView) {
        super(itemView);
    }
}
