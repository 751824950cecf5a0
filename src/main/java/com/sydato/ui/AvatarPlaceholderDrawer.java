/*
 * Renders a 64 dp placeholder avatar: a circle coloured from a fixed palette by the name's hash,
 * with the name's first character upper-cased and centred in white.
 */
package com.sydato.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.sydato.util.DimensionUtil;

import java.util.Locale;

/**
 * Draws the avatar of a user without a picture: the initial of the name in white on a coloured
 * circle. The colour comes from the name, so a user keeps the same colour everywhere.
 */
public class AvatarPlaceholderDrawer {

    private static final int SIZE_DP = 64;
    private static final int[] COLORS = {
            0xFF1F6FB2, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A, 0xFFEF6C00, 0xFF00838F, 0xFF4E342E, 0xFF37474F
    };

    public static int getBackgroundColor(String name) {
        if (name == null || name.isEmpty()) {
            return COLORS[0];
        }
        // The remainder can be negative, so its absolute value gives an index from 0 to 7; for a
        // hash of -13, -13 % 8 is -5 and COLORS[5] is used.
        return COLORS[Math.abs(name.hashCode() % COLORS.length)];
    }

    public static BitmapDrawable createAvatar(Context context, String name) {
        int size = DimensionUtil.dpToPx(context, SIZE_DP);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(getBackgroundColor(name));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint);

        // A name of only spaces still gets a hashed colour but no letter.
        String trimmed = name == null ? "" : name.trim();
        if (!trimmed.isEmpty()) {
            // Taking a code point keeps a character outside the basic plane whole instead of
            // splitting its surrogate pair.
            String initial = new String(Character.toChars(trimmed.codePointAt(0))).toUpperCase(Locale.getDefault());
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(size * 0.45f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so this moves the baseline down by half the glyph height to
            // centre the letter vertically.
            float baseline = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(initial, size / 2f, baseline, textPaint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
