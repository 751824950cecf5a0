/*
 * A RecyclerView adapter over an in-memory list. addItem reports a single insertion at the end,
 * while addItems and setItems redraw everything. onCreateViewHolder inflates the single layout and
 * casts it to V without a check. Binding hands the item to the view when the view implements
 * Bindable and does nothing otherwise.
 */
package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are all inflated from one layout, whose root is the item view; an
 * item view that is Bindable is handed its item on each bind.
 */
public class BindableAdapter<T, V extends View> extends RecyclerView.Adapter<BindableViewHolder<T, V>> {

    private final int layout;
    private final List<T> items = new ArrayList<>();

    public BindableAdapter(int layout) {
        this.layout = layout;
    }

    public void addItem(T item) {
        items.add(item);
        // The new item's index is the size minus one; for example, adding to a list of 3 items
        // reports position 3.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setItems(List<T> newItems) {
        // setItems clears the list and then reuses addItems, so one full-change notification
        // covers both steps.
        items.clear();
        addItems(newItems);
    }

    @Override
    @SuppressWarnings("unchecked")
    public BindableViewHolder<T, V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindableViewHolder<>((V) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<T, V> holder, int position) {
        onBindBindableViewHolder(holder, items.get(position));
    }

    @SuppressWarnings("unchecked")
    public void onBindBindableViewHolder(BindableViewHolder<T, V> bindableViewHolder, T item) {
        if (bindableViewHolder.itemView instanceof Bindable) {
            ((Bindable<T>) bindableViewHolder.itemView).bindObject(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
