package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row shown in place of cards when there are none.
 */
public class ViewHolderEmpty extends RecyclerView.ViewHolder {

    public ViewHolderEmpty(ViewGroup parent, @LayoutRes int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }
}
