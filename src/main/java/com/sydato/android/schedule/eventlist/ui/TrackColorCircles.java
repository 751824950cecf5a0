/*
 * Custom view that keeps its own copy of a list of colour ints and draws them in onDraw, with the
 * view's height setting the size of each circle.
 */
package com.sydato.android.schedule.eventlist.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of small filled circles, one per track colour of a session, drawn left to right.
 */
public class TrackColorCircles extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> colors = new ArrayList<>();

    public TrackColorCircles(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is copied, so later changes the caller makes to its own list do not affect drawing;
     * invalidate then schedules a redraw.
     */
    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        for (int i = 0; i < colors.size(); i++) {
            paint.setColor(colors.get(i));
            // The diameter equals the view height, and the centres step by 2.5 radii. At a height
            // of 20, the radius is 10 and the centres fall at x = 10, 35 and 60, which leaves a
            // gap of half a radius between circles.
            canvas.drawCircle(radius + i * radius * 2.5f, radius, radius, paint);
        }
    }
}
