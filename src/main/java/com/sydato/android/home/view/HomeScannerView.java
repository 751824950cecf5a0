package com.sydato.android.home.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

import java.io.IOException;

/**
 * The QR scanner panel: it holds the camera while deployed, and its close button hides it. Each
 * preview frame is searched for a QR code; a link found in one opens as an intent.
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
            camera.setPreviewCallback(this::onPreviewFrame);
            try {
                camera.setPreviewDisplay(((SurfaceView) findViewById(R.id.scannerPreview)).getHolder());
            } catch (IOException e) {
                e.printStackTrace();
                stopCamera();
                return;
            }
            camera.startPreview();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * The frame is NV21, its first width * height bytes the luminance. A frame without a code, or
     * with text that is no link of the app, is passed over.
     */
    private void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        Intent intent;
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            intent = UriLauncher.getIntent(text, getContext());
        } catch (ReaderException | UriLauncher.LauncherNotFoundException e) {
            return;
        }
        if (intent != null) {
            stopCamera();
            onIntentFound(intent);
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
