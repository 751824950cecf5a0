/*
 * Picasso calls this target with the loaded bitmap. The target writes it as a JPEG at quality 100
 * to the named file in the app cache directory, then passes the bitmap and the file to the
 * listener. A failed write is only logged and a failed load does nothing, so the listener hears
 * only about saved pictures. Picasso holds targets weakly, so the caller must keep this object
 * referenced until the load ends.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A Picasso target that keeps the loaded picture as a JPEG file in the cache directory.
 */
public class PicassoCacheTarget implements Target {

    public interface PicassoCacheListener {
        void onFinished(Bitmap bitmap, File file);
    }

    private final File file;
    private final PicassoCacheListener listener;

    public PicassoCacheTarget(Context context, String fileName, PicassoCacheListener listener) {
        // The file is overwritten by each load that uses the same name.
        this.file = new File(context.getCacheDir(), fileName);
        this.listener = listener;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // try-with-resources closes the stream before the listener is given the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e("PicassoCacheTarget", e.getMessage());
            return;
        }
        listener.onFinished(bitmap, file);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
