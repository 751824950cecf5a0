/*
 * Builds a vertical list of plain text rows from guide menu items. Each setItems call clears and
 * rebuilds every row, and the row whose id equals the given current id is marked selected. Each
 * row's tap handler reads the listener field when the tap happens, so a listener set after
 * setItems still reaches rows that already exist.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.persistence.guide.GuideMenuItem;

import java.util.List;

/**
 * One row per menu item, the current one selected; a tap on a row reports the item's id.
 */
public class MenuItemsView extends LinearLayout {

    public interface ItemListener {
        void onItemClicked(long itemId);
    }

    private ItemListener itemListener;

    public MenuItemsView(Context context) {
        this(context, null);
    }

    public MenuItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setItems(List<GuideMenuItem> items, long currentItemId) {
        removeAllViews();
        // Converts 16dp to pixels for the display's density (for example, 32px at density 2.0) and
        // uses that padding on all four sides of each row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (final GuideMenuItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.getName());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            // When the caller passes 0 because there is no current item, no row is selected unless
            // an item's id is 0.
            row.setSelected(item.getId() == currentItemId);
            row.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onItemClicked(item.getId());
                }
            });
            addView(row);
        }
    }
}
