/*
 * Sorts guide list items by the open time stored for each guide's product identifier in the given
 * preferences, newest first.
 */
package com.sydato.persistence.guideset;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Comparator;

/**
 * Most recently opened guides first; guides never opened go last.
 */
public class GuideSetItemComparator implements Comparator<GuideSetItem> {

    private final SharedPreferences openDates;

    public GuideSetItemComparator(Context context, SharedPreferences openDates) {
        this.openDates = openDates;
    }

    @Override
    public int compare(GuideSetItem first, GuideSetItem second) {
        // Swapped arguments give descending order: a time of 900 sorts before 500.
        return Long.compare(openDate(second), openDate(first));
    }

    private long openDate(GuideSetItem item) {
        String productIdentifier = item.getGuide().getProductIdentifier();
        // No identifier or no stored time gives 0, so the item sorts last.
        return productIdentifier == null ? 0 : openDates.getLong(productIdentifier, 0);
    }
}
