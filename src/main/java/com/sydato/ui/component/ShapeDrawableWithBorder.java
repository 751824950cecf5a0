package com.sydato.ui.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A ShapeDrawable filled with its paint's colour and outlined with a border of its own colour and
 * width, drawn inside the bounds.
 */
public class ShapeDrawableWithBorder extends ShapeDrawable {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeDrawableWithBorder(Shape shape) {
        super(shape);
        getPaint().setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidateSelf();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidateSelf();
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        shape.draw(canvas, paint);
        float width = strokePaint.getStrokeWidth();
        if (width > 0 && getBounds().width() > width && getBounds().height() > width) {
            // The stroke is centred on the outline, so the shape is shrunk by half of it to keep
            // the whole border inside the bounds.
            int save = canvas.save();
            float w = getBounds().width();
            float h = getBounds().height();
            canvas.scale((w - width) / w, (h - width) / h, w / 2, h / 2);
            shape.draw(canvas, strokePaint);
            canvas.restoreToCount(save);
        }
    }
}
