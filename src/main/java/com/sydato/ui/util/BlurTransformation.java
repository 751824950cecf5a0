package com.sydato.ui.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that blurs the image heavily, for covers behind a profile: the image
 * is scaled down and then box-blurred across and down.
 */
public class BlurTransformation implements Transformation {

    private static final int DOWNSCALE = 8;
    private static final int RADIUS = 2;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = Math.max(1, source.getWidth() / DOWNSCALE);
        int height = Math.max(1, source.getHeight() / DOWNSCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        if (small != source) {
            source.recycle();
        }
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        small.recycle();

        int[] blurred = new int[pixels.length];
        boxBlur(pixels, blurred, width, height, 1, width);
        boxBlur(blurred, pixels, height, width, width, 1);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its RADIUS neighbours on either side along one direction. Lines are
     * "count" long with "step" between neighbours; "lineStep" moves from one line to the next.
     */
    private static void boxBlur(int[] in, int[] out, int count, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < count; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(count - 1, i + RADIUS); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public String key() {
        return "blur";
    }
}
