/*
 * Drives a RecyclerView from one list of mixed items. An item's view type is the index of the
 * first delegate whose item class accepts it, and that index picks the layout to inflate. On bind,
 * a row view that is Bindable receives its item. The list is changed in place, and every change
 * redraws the whole list.
 */
package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for items of several classes: each row is inflated from the layout of the
 * delegate for its item's class, and a Bindable row is handed its item.
 */
public class DelegateAdapter extends RecyclerView.Adapter<BindableViewHolder<Object, View>> {

    /**
     * Order matters because the first match wins. With delegates (Object, String), a String item
     * gets type 0 and the String delegate is never used.
     */
    private final Delegate<?, ?>[] delegates;
    private final List<Object> items = new ArrayList<>();

    public DelegateAdapter(Delegate<?, ?>... delegates) {
        // The array is kept as given, and view type numbers are indexes into it.
        this.delegates = delegates;
    }

    public List<?> getItems() {
        // Returns the adapter's own list, so changes made through it reach the rows without any
        // notify call.
        return items;
    }

    public void setItems(List<?> newItems) {
        // Clearing first and then going through addItems notifies once for the whole replacement.
        items.clear();
        addItems(newItems);
    }

    public void addItems(List<?> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Linear scan per row. With delegates (String, Integer), "a" gets type 0 and 5 gets type
        // 1.
        for (int i = 0; i < delegates.length; i++) {
            if (delegates[i].itemClass.isInstance(items.get(position))) {
                return i;
            }
        }
        // Reached when no delegate's class accepts the item.
        throw new IllegalStateException("No delegate for " + items.get(position).getClass());
    }

    @Override
    public BindableViewHolder<Object, View> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the root view the parent's layout params
        // without adding it; the RecyclerView adds the row itself.
        return new BindableViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(delegates[viewType].layout, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BindableViewHolder<Object, View> holder, int position) {
        // A row that is not Bindable keeps its inflated layout unchanged.
        if (holder.itemView instanceof Bindable) {
            ((Bindable<Object>) holder.itemView).bindObject(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
