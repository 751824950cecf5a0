package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field drawn as a filled box with an underline: the box in the background reference
 * colour, the line thin in the normal colour, and thicker in the activated colour while the field
 * has focus.
 */
public class TextFieldBoxEditText extends EditText {

    private final Paint underlinePaint = new Paint();
    private int underlineColorNormal;
    private int underlineColorActivated;

    public TextFieldBoxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        underlineColorNormal = getCurrentTextColor();
        underlineColorActivated = getCurrentTextColor();
    }

    public void setBackgroundReferenceColor(int color) {
        setBackgroundColor(color);
    }

    public void setUnderlineColorNormal(int color) {
        underlineColorNormal = color;
        invalidate();
    }

    public void setUnderlineColorActivated(int color) {
        underlineColorActivated = color;
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        boolean activated = isFocused();
        underlinePaint.setColor(activated ? underlineColorActivated : underlineColorNormal);
        float thickness = (activated ? 2 : 1) * density;
        // The view's canvas is scrolled with the text, so the line is drawn at the scrolled
        // bottom edge to stay put.
        float left = getScrollX();
        float bottom = getScrollY() + getHeight();
        canvas.drawRect(left, bottom - thickness, left + getWidth(), bottom, underlinePaint);
    }
}
