package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets a Filter drop tags of the layouts an inflater inflates: a tag the filter refuses becomes an
 * empty, hidden frame (its children go into the frame and stay hidden too); the others are
 * inflated as usual.
 */
public class LayoutInterceptor implements LayoutInflater.Factory2 {

    private final Filter filter;

    private LayoutInterceptor(Filter filter) {
        this.filter = filter;
    }

    public static void apply(LayoutInflater inflater, Filter filter) {
        inflater.setFactory2(new LayoutInterceptor(filter));
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (filter.allow(name, context, attrs)) {
            return null;
        }
        FrameLayout hidden = new FrameLayout(context, attrs);
        hidden.setVisibility(View.GONE);
        return hidden;
    }
}
