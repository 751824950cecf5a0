/*
 * Runs the avatar flow for an activity. onAvatarClicked opens the system content picker, and the
 * activity must forward its onActivityResult here. The picked image is decoded at reduced size,
 * cut to its centred square, scaled to at most 512 pixels a side and written to a JPEG in the
 * cache directory, which is handed to the listener. The listener hears each stage start and end,
 * so it can show progress. The chosen file's path survives recreation through onSaveInstanceState
 * and onCreate, and setListener must come before onCreate or any pick because every callback is
 * made without a null check.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.sydato.android.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick a profile picture from the device, crops it to a centred square and hands
 * it over as a JPEG file.
 */
public class ProfileImagesEditor {

    public interface Listener {
        void onPickStarted();

        void onPickDone();

        void onCropStarted();

        void onCropDone();

        void onAvatarSet(File file);
    }

    private static final int PICK_REQUEST_CODE = 5301;
    private static final int AVATAR_SIZE = 512;
    private static final String KEY_AVATAR = "profileImagesEditorAvatar";

    private final Activity activity;
    private Listener listener;
    private File avatar;

    public ProfileImagesEditor(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A picture chosen before the screen was recreated is handed over again.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString(KEY_AVATAR) != null) {
            avatar = new File(savedInstanceState.getString(KEY_AVATAR));
            listener.onAvatarSet(avatar);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (avatar != null) {
            outState.putString(KEY_AVATAR, avatar.getAbsolutePath());
        }
    }

    public void onAvatarClicked() {
        listener.onPickStarted();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(pick, PICK_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_REQUEST_CODE) {
            return;
        }
        listener.onPickDone();
        // A cancelled pick, or one with no content URI, ends after onPickDone without any crop
        // callbacks.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        listener.onCropStarted();
        // crop runs on the calling thread between onCropStarted and onCropDone, and a null result
        // keeps the previous avatar.
        File cropped = crop(data.getData());
        listener.onCropDone();
        if (cropped != null) {
            avatar = cropped;
            listener.onAvatarSet(avatar);
        }
    }

    private File crop(Uri picture) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size, without allocating pixels, so the sample size
        // can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream bounds = activity.getContentResolver().openInputStream(picture)) {
            BitmapFactory.decodeStream(bounds, null, options);
        } catch (IOException e) {
            LogUtil.e("ProfileImagesEditor", e.getMessage());
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // The stream is opened again because the bounds pass has already consumed and closed the
        // first one.
        try (InputStream in = activity.getContentResolver().openInputStream(picture)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                return null;
            }
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The offsets centre the square: a 1200x800 bitmap gives a side of 800 and a left
            // offset of (1200-800)/2 = 200.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            // Images are never scaled up, so a side below 512 keeps its size.
            Bitmap scaled = Bitmap.createScaledBitmap(square, Math.min(side, AVATAR_SIZE), Math.min(side, AVATAR_SIZE), true);
            File file = File.createTempFile("avatar", ".jpg", activity.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException e) {
            LogUtil.e("ProfileImagesEditor", e.getMessage());
            return null;
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        // The sample doubles while one more halving still leaves the short side at 512 or more.
        // For 3000x2000, 2000/2 = 1000 passes and 2000/4 = 500 fails, so the sample is 2 and the
        // decoded short side is 1000.
        while (Math.min(width, height) / (sample * 2) >= AVATAR_SIZE) {
            sample *= 2;
        }
        return sample;
    }
}
