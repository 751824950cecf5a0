package com.sydato.ui.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView, for lists declared in layouts.
 */
public class GuidebookRecyclerView extends RecyclerView {

    public GuidebookRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
