/*
 * A Picasso transformation that draws the source, through a clamped bitmap shader, onto a new ARGB
 * bitmap of the same size. It first draws a rounded rectangle inset by margin on every side. It
 * then draws a square-cornered strip over the bottom radius pixels, so only the top corners stay
 * round. Pixels outside the inset stay transparent.
 */
package com.sydato.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the top corners of a bitmap, inset by margin pixels.
 */
public class RoundedTopTransformation implements Transformation {

    private final int radius;
    private final int margin;

    public RoundedTopTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float right = source.getWidth() - margin;
        float bottom = source.getHeight() - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        // Example: for a 200x100 source with margin 4 and radius 10, the rounded rect covers
        // 4..196 by 4..96, and this strip over 4..196 by 86..96 squares off the lower corners.
        canvas.drawRect(new RectF(margin, bottom - radius, right, bottom), paint);
        // Picasso expects the input to be recycled when a new bitmap is returned. The output here
        // is always a new bitmap, so the source is always recycled.
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Both parameters are in the key, so Picasso caches results with different settings apart.
        return "rounded_top(radius=" + radius + ", margin=" + margin + ")";
    }
}
