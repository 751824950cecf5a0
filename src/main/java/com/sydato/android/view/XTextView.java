package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text comes from getMyText; refresh() reads it again. It is first read when the
 * view is inflated.
 */
public abstract class XTextView extends TextView {

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract String getMyText();

    public void refresh() {
        setText(getMyText());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refresh();
    }
}
