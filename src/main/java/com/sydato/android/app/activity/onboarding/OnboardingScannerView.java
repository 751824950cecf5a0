/*
 * Scanner view for onboarding that lets a host replace HomeScannerView's close and scan-result
 * behavior. Each hook calls its listener when one is set and otherwise falls back to the
 * superclass, so setting a listener to null restores the default.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.sydato.android.home.view.HomeScannerView;

public class OnboardingScannerView extends HomeScannerView {

    private OnCloseClickedListener onCloseClickedListener;
    private OnIntentFoundListener onIntentFoundListener;
    public OnboardingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCloseClicked() {
        if (onCloseClickedListener == null) {
            super.onCloseClicked();
        } else {
            onCloseClickedListener.onCloseClicked();
        }
    }

    @Override
    protected void onIntentFound(Intent intent) {
        if (onIntentFoundListener == null) {
            super.onIntentFound(intent);
        } else {
            onIntentFoundListener.onIntentFound(intent);
        }
    }

    public void setOnCloseClickedListener(OnCloseClickedListener onCloseClickedListener) {
        this.onCloseClickedListener = onCloseClickedListener;
    }

    public void setOnIntentFoundListener(OnIntentFoundListener onIntentFoundListener) {
        this.onIntentFoundListener = onIntentFoundListener;
    }

    public interface OnIntentFoundListener {
        void onIntentFound(Intent intent);
    }

    public interface OnCloseClickedListener {
        void onCloseClicked();
    }
}
