/*
 * Inflates one provider row, fills its icon, title and description from the provider, and appends
 * it to the container. It returns a BaseProviderView wrapping the row so the caller can attach the
 * click listener.
 */
package com.sydato.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * A provider's row in a list: its icon, title and description.
 */
public class ProviderView {

    public static BaseProviderView add(Provider provider, LayoutInflater inflater, ViewGroup container) {
        // Inflating without attaching lets the row take the container's layout params; addView
        // below is what actually shows it.
        View row = inflater.inflate(R.layout.view_provider_row, container, false);
        // The provider fills the icon view itself.
        provider.setIcon((ImageView) row.findViewById(R.id.providerIcon));
        ((TextView) row.findViewById(R.id.providerTitle)).setText(provider.getTitle());
        ((TextView) row.findViewById(R.id.providerDescription)).setText(provider.getDescriptionString(row.getContext()));
        container.addView(row);
        return new BaseProviderView(provider, row);
    }
}
