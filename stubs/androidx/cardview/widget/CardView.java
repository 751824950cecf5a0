// Stand-in for androidx.cardview.widget.CardView (AndroidX CardView): a FrameLayout drawn as a card with a rounded,
// coloured background and an elevation.
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            background.setColor(0xFFFFFFFF);
            setBackground(background);
        }
        setClipToOutline(true);
    }

}
