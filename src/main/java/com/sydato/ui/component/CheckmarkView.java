/*
 * Draws a filled disc with a white rounded check stroke on top, sized to the smaller side of the
 * view and centred. The disc colour starts from a resource and is replaced by the theme's primary
 * button colour whenever applyTheme is given one.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A selected mark: a white check on a disc in the primary button colour, filling the view.
 */
public class CheckmarkView extends View implements AppThemeThemeable {

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw and reset first, so onDraw allocates no new path and old lines don't
     * pile up.
     */
    private final Path check = new Path();

    public CheckmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        discPaint.setColor(context.getResources().getColor(R.color.button_primary_bgd));
        checkPaint.setColor(Color.WHITE);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer color = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
        // A theme without this colour keeps the current one; invalidate redraws with the new
        // colour.
        if (color != null) {
            discPaint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All points scale with size; for a 100 by 100 view the check goes from (28, 50) to (44,
        // 66) to (74, 36) with a 10 px stroke.
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2, discPaint);
        // The check runs from the left, down to below the centre, then up to the right.
        check.reset();
        check.moveTo(cx - size * 0.22f, cy);
        check.lineTo(cx - size * 0.06f, cy + size * 0.16f);
        check.lineTo(cx + size * 0.24f, cy - size * 0.14f);
        checkPaint.setStrokeWidth(size * 0.1f);
        canvas.drawPath(check, checkPaint);
    }
}
