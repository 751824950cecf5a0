package com.sydato.android.home.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.android.R;

/**
 * The QR scanner panel: it holds the camera while deployed, and its close button hides it. A link
 * found in a code opens as an intent.
 */
public class HomeScannerView extends FrameLayout {

    private Camera camera;

    public HomeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.scannerClose).setOnClickListener(v -> onCloseClicked());
    }

    public void startCamera() {
        if (camera == null) {
            camera = Camera.open();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    protected void onCloseClicked() {
        stopCamera();
        setVisibility(GONE);
    }

    protected void onIntentFound(Intent intent) {
        getContext().startActivity(intent);
    }
}
