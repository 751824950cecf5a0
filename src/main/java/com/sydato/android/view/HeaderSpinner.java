/*
 * Wraps an AppCompatSpinner found inside a container view and feeds it from its own item list
 * through an inner BaseAdapter. Every change to that list ends in notifyDataSetChanged, which the
 * observer registered by the adapter turns into refreshEnabled. With no items the container is
 * hidden, with one it is shown but disabled, and with two or more it is shown and enabled. Spinner
 * selections are mapped back to the typed item and passed to the optional Listener.
 */
package com.sydato.android.view;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * V is the item type, and its getName text is what both the closed spinner and the drop-down rows
 * display.
 */
public class HeaderSpinner<V extends HeaderSpinner.Item> {
	/**
	 * Backing list read directly by the adapter, so index i here is position i in the spinner.
	 */
	private final List<V> items;
	private final View container;
	private final AppCompatSpinner spinner;
	private final HeaderSpinnerAdapter adapter;
	private Listener<V> listener;

	private final AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (hasListener()) {
				// The position is mapped through the adapter to the typed item; when no listener
				// is set, the selection is dropped.
				listener.onItemClicked(adapter.getItem(position));
			}
		}
		@Override public void onNothingSelected(AdapterView<?> parent) {}
	};

	public HeaderSpinner(View container) {
		this.container = container;
		this.items = new ArrayList<>();
		// Field initializers run before this constructor body, so the adapter registers a non-null
		// observer and initSpinner attaches an already built selection listener.
		this.adapter = new HeaderSpinnerAdapter();
		this.spinner = initSpinner(container, adapter);
	}

	private boolean hasListener() {
		return listener != null;
	}

	private AppCompatSpinner initSpinner(View container, HeaderSpinnerAdapter adapter) {
		// Expects the container to hold a view with id spinner that is an AppCompatSpinner, or the
		// cast fails.
		AppCompatSpinner spinner = (AppCompatSpinner) container.findViewById(R.id.spinner);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(spinnerListener);
		return spinner;
	}

	private void setDisabled() {
		spinner.setBackground(null);
		spinner.setEnabled(false);
	}

	private void setEnabled() {
		// Restores the background that setDisabled removed, so a spinner that drops to one item
		// and back looks selectable again.
		spinner.setBackground(spinner.getContext().getDrawable(R.drawable.spinner_bgd));
		spinner.setEnabled(true);
	}

	/**
	 * Hides the whole container, not just the spinner; refreshEnabled makes it visible again once
	 * items come back.
	 */
	private void setGone() {
		container.setVisibility(View.GONE);
	}

	public void addItem(V item) {
		items.add(item);
		adapter.notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		adapter.notifyDataSetChanged();
	}

	public View getContainer() {
		return container;
	}

	public void refreshEnabled() {
		// Example: after setItems with a single element the count is 1, so the container is shown
		// but the spinner is disabled and unstyled, since there is nothing else to pick.
		if (adapter.getCount() == 0) {
			setGone();
		} else if (adapter.getCount() == 1) {
			container.setVisibility(View.VISIBLE);
			setDisabled();
		} else {
			container.setVisibility(View.VISIBLE);
			setEnabled();
		}
	}

	/**
	 * Old items are dropped first, then each element is converted in list order, so position i
	 * shows converter.convert(items.get(i)); only one change notification is sent, at the end.
	 */
	public <T> void setItems(List<T> items, final ItemConverter<T, V> converter) {
		this.items.clear();
		for (T t : items) {
			this.items.add(converter.convert(t));
		}
		adapter.notifyDataSetChanged();
	}

	public void setListener(Listener<V> listener) {
		this.listener = listener;
	}

	public void setSelectedItem(V item) {
		// indexOf matches by equals; an item not in the list leaves the current selection
		// unchanged.
		int index = items.indexOf(item);
		if (index != -1) {
			spinner.setSelection(index);
		}
	}

	public void setSelection(int i) {
		spinner.setSelection(i);
	}

	public void setItems(List<V> items) {
		this.items.clear();
		for (V item : items) {
			this.items.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	public interface Listener<V extends Item> {
		void onItemClicked(V item);
	}

	public interface Item {
		String getName();
	}

	private class HeaderSpinnerAdapter extends BaseAdapter {
		public HeaderSpinnerAdapter() {
			registerDataSetObserver(observer);
		}

		private void bindTitleView(TextView titleView, Item item) {
			titleView.setText(item.getName());
		}

		private void bindView(TextView titleView, Item item) {
			titleView.setText(item.getName());
		}

		private TextView createDropDownView(ViewGroup parent) {
			return (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_spinner_item_drop_down, parent, false);
		}

		private TextView createView(ViewGroup parent) {
			return (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_spinner_item, parent, false);
		}

		@Override public int getCount() {
			return items.size();
		}

		@Override public View getDropDownView(int position, View view, ViewGroup parent) {
			// Recycled views are reused by casting to TextView, so the drop-down layout's root
			// must be a TextView.
			TextView titleView = view == null ? createDropDownView(parent) : (TextView) view;
			bindTitleView(titleView, getItem(position));
			return titleView;
		}

		@Override public View getView(int position, View view, ViewGroup parent) {
			TextView titleView = view == null ? createView(parent) : (TextView) view;
			bindView(titleView, getItem(position));
			return titleView;
		}

		@Override public V getItem(int position) {
			return items.get(position);
		}

		/**
		 * Ids are just positions, so they change whenever items are inserted or removed.
		 */
		@Override public long getItemId(int position) {
			return position;
		}
	}

	private final DataSetObserver observer = new DataSetObserver() {
		@Override public void onChanged() {
			refreshEnabled();
		}

		@Override public void onInvalidated() {
			refreshEnabled();
		}
	};

	public interface ItemConverter<T, V> {
		V convert(T t);
	}
}
