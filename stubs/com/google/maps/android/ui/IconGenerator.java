// Stand-in for Google Maps Android utility library (com.google.maps.android.ui.IconGenerator): renders a marker icon
// (a text label, or any content view, on a background) into a Bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {

    private final Context mContext;
    private final FrameLayout mContainer;
    private View mContentView;
    private TextView mTextView;

    public IconGenerator(Context context) {
        mContext = context;
        mContainer = new FrameLayout(context);
        TextView text = new TextView(context);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        setContentView(text);
    }

    /** Replaces the content; text given to makeIcon then goes nowhere unless the view is a TextView. */
    public void setContentView(View contentView) {
        mContainer.removeAllViews();
        mContainer.addView(contentView);
        mContentView = contentView;
        mTextView = contentView instanceof TextView ? (TextView) contentView : null;
    }

    public void setBackground(Drawable background) {
        mContainer.setBackground(background);
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            mContainer.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            mContainer.setPadding(0, 0, 0, 0);
        }
    }

    public void setTextAppearance(int resid) {
        if (mTextView != null) {
            mTextView.setTextAppearance(mContext, resid);
        }
    }

    public Bitmap makeIcon(CharSequence text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
        return makeIcon();
    }

    /** Measures the background and content at their natural size and draws them into a new bitmap. */
    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContainer.measure(unspecified, unspecified);
        int width = Math.max(1, mContainer.getMeasuredWidth());
        int height = Math.max(1, mContainer.getMeasuredHeight());
        mContainer.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mContainer.draw(new Canvas(bitmap));
        return bitmap;
    }
}
