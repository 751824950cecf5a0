/*
 * Shows a stop's image in a PopupWindow centred over the parent view. The popup is full width and
 * half the parent's height. Picasso loads the image into a centre-cropped ImageView that the popup
 * owns.
 */
package com.sydato.android.app.activity.tour;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;

/**
 * The stop's image over the en-route page, shown while a label is pressed.
 */
public class StopImagePopupView {

    private final View parent;
    private final ImageView imageView;
    private final PopupWindow popup;

    public StopImagePopupView(View parent) {
        this.parent = parent;
        imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height is fixed at half the parent's height when this object is built. For example,
        // a 1600 px parent gives an 800 px popup, and later resizes of the parent do not change
        // it.
        popup = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() / 2);
    }

    public void setImage(Uri uri) {
        // The placeholder shows until the load finishes. Each call replaces the image in the same
        // ImageView.
        Picasso.with(parent.getContext()).load(uri).placeholder(R.drawable.cover_placeholder).into(imageView);
    }

    public void show() {
        // The x and y offsets are 0, so the popup sits at the centre of the parent's window.
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
