package com.sydato.android.home.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.sydato.android.home.feed.view.ImageSetImageView;

/**
 * A guide's icon, optionally inside a thin frame.
 */
public class GuideIconView extends ImageSetImageView {

    public GuideIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * A framed icon gets a light border of a few pixels around it.
     */
    public void setImageHasFrame(boolean hasFrame) {
        int frame = hasFrame ? Math.round(2 * getResources().getDisplayMetrics().density) : 0;
        setPadding(frame, frame, frame, frame);
        setBackgroundColor(hasFrame ? Color.LTGRAY : Color.TRANSPARENT);
    }
}
