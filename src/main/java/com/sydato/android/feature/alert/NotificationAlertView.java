package com.sydato.android.feature.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The alert badge over the toolbar's avatar, placed from the avatar's AnchorViewInfo and a
 * horizontal margin from the screen edge.
 */
public class NotificationAlertView extends View {

    private AnchorViewInfo anchorViewInfo;
    private float horizontalMarginDp;

    public NotificationAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnchorViewInfo(AnchorViewInfo anchorViewInfo) {
        this.anchorViewInfo = anchorViewInfo;
    }

    public void setHorizontalMarginDp(float horizontalMarginDp) {
        this.horizontalMarginDp = horizontalMarginDp;
    }

    /**
     * Places the badge at its anchor; the move is not animated.
     */
    public void refresh(boolean animate) {
        if (anchorViewInfo == null) {
            return;
        }
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalMarginDp, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(anchorViewInfo.width, anchorViewInfo.height,
                Gravity.TOP | (anchorViewInfo.alignment == AnchorViewInfo.ALIGNMENT.END ? Gravity.END : Gravity.START));
        params.topMargin = anchorViewInfo.marginTop;
        params.setMarginEnd(margin);
        params.setMarginStart(margin);
        setLayoutParams(params);
    }
}
