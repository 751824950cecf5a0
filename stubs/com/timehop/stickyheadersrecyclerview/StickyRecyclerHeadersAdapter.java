// Stand-in for sticky-headers-recyclerview (com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter):
// an adapter that groups its rows under headers.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /** Rows with the same id share one header; a negative id means the row has none. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
