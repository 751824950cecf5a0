package com.sydato.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The run-time permissions the profile picture needs. The answers come back to the activity's
 * onRequestPermissionsResult with request code 10 (storage) or 30 (camera).
 */
public class PermissionsUtil {

    public static final int READ_STORAGE_REQUEST_CODE = 10;
    public static final int CAMERA_REQUEST_CODE = 30;
    public static final int LOCATION_REQUEST_CODE = 20;

    public static boolean hasReadStoragePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void showReadExternalStoragePermission(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_REQUEST_CODE);
    }

    public static void showCameraRequest(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }

    /**
     * Asks for the camera with request code 30, after explaining why with the message when
     * explainFirst is set; declining the explanation closes the activity when finishOnDecline is set.
     */
    public static void showCameraRequest(final Activity activity, int messageRes, final boolean finishOnDecline, boolean explainFirst) {
        if (!explainFirst) {
            showCameraRequest(activity);
            return;
        }
        new android.app.AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> showCameraRequest(activity))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (finishOnDecline) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * True when every permission asked for was granted (and at least one was asked for).
     */
    public static boolean requestedPermissionGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Explains with the message why the location is needed, then asks for it with request code
     * 20; declining closes the activity when finishOnDecline is set.
     */
    public static void showLocationRequest(final Activity activity, int messageRes, final boolean finishOnDecline) {
        new android.app.AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (finishOnDecline) {
                        activity.finish();
                    }
                })
                .show();
    }
}
