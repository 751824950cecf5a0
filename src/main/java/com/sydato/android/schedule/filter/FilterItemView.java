package com.sydato.android.schedule.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.guide.GuideTrack;

/**
 * One track of the filter sheet: its name, with a check mark while it is checked.
 */
public class FilterItemView extends CheckedTextView implements Bindable<GuideTrack> {

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(GuideTrack track) {
        setText(track.getName());
    }
}
