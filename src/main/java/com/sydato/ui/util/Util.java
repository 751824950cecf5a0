package com.sydato.ui.util;

import android.view.View;
import android.widget.Adapter;

public class Util {

    /**
     * Shows the row's divider (the child with dividerId) on every row but the adapter's last.
     */
    public static void refreshDivider(Adapter adapter, View row, int position, int dividerId) {
        View divider = row.findViewById(dividerId);
        if (divider != null) {
            divider.setVisibility(position == adapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
