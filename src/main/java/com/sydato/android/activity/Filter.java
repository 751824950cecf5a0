package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Decides whether a tag of an inflated layout is shown.
 */
public interface Filter {

    boolean allow(String tagName, Context context, AttributeSet attrs);
}
