/*
 * Draws a translucent black layer over the whole view with a transparent circle cut out of its
 * centre. The circle's radius is 45% of the shorter side. The layer is kept in a cached bitmap,
 * which onDraw rebuilds only when the view's size no longer matches it.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shades the map outside a centred circle, so the route preview reads as a round window. The mask
 * is drawn once per size and released by cleanup().
 */
public class CircularMaskView extends View {

    /**
     * An alpha of 160 out of 255 makes the shade about 63% opaque.
     */
    private static final int SHADE = Color.argb(160, 0, 0, 0);
    private Bitmap mask;

    public CircularMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bitmap.createBitmap throws on a zero dimension, so nothing is drawn before layout.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Rebuilds on the first draw, after cleanup(), or after a resize. The old bitmap is
        // recycled first.
        if (mask == null || mask.getWidth() != getWidth() || mask.getHeight() != getHeight()) {
            cleanup();
            mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            maskCanvas.drawColor(SHADE);
            Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLEAR mode erases the pixels under the circle to fully transparent, so the map shows
            // through.
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // For example, a 1080×1920 view gets its centre at (540, 960) and a radius of 1080 ×
            // 0.45 = 486.
            maskCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) * 0.45f, clear);
        }
        canvas.drawBitmap(mask, 0, 0, null);
    }

    /**
     * Can be called more than once. The next onDraw creates a new mask.
     */
    public void cleanup() {
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
    }
}
