/*
 * Orders strings by the default locale's collation rules, with empty or null strings before all
 * others.
 */
package com.sydato.util;

import android.icu.text.Collator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Comparator;

public class LocalAlphabetComparator implements Comparator<String> {

    private Comparator<Object> delegate;

    public LocalAlphabetComparator() {
        // Use ICU Local Collator if available, otherwise, use java.text.Collator
        if (hasIcu()) {
            Collator collator = Collator.getInstance();
            // PRIMARY strength compares base letters only, so case and accent differences compare
            // equal. Canonical decomposition makes precomposed and combining forms of a letter
            // compare alike.
            collator.setStrength(android.icu.text.Collator.PRIMARY);
            collator.setDecomposition(android.icu.text.Collator.CANONICAL_DECOMPOSITION);
            delegate = collator;
        } else {
            java.text.Collator collator = java.text.Collator.getInstance();
            collator.setStrength(java.text.Collator.PRIMARY);
            collator.setDecomposition(java.text.Collator.CANONICAL_DECOMPOSITION);
            delegate = collator;
        }
    }

    private boolean hasIcu() {
        // android.icu is available from API level N onward; older devices fall back to java.text.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    public int compare(String o1, String o2) {
        boolean isEmpty1 = TextUtils.isEmpty(o1);
        boolean isEmpty2 = TextUtils.isEmpty(o2);

        // Null and empty strings count as equal to each other and sort first, so the delegate
        // never receives them.
        if (isEmpty1 && isEmpty2) { return 0; }
        if (isEmpty1) { return -1; }
        if (isEmpty2) { return 1; }

        return delegate.compare(o1, o2);
    }
}
