/*
 * Starts the image picker from a fragment. On the matching result it reads the whole picked image,
 * Base64-encodes it and sends it to the album through PhotoApi. The fragment has to forward its
 * activity results to handleActivityResult. Success and every failure path each end in one
 * PhotoEvent for the album id used.
 */
package com.sydato.android.feature.photos.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.payload.PhotoPayload;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a photo the user picks to an album of the open guide (album -1: the guide's first album).
 * The result is posted as a PhotoEvent.
 */
public class PhotoUploader {

    /**
     * Only results with this request code are handled by handleActivityResult; all others return
     * false for the caller to handle.
     */
    public static final int PICK_PHOTO_REQUEST_CODE = 12;

    private final long albumId;

    public PhotoUploader(long albumId) {
        this.albumId = albumId;
    }

    /**
     * Opens the image picker, in a chooser when showChooser is set; the pick comes back through
     * handleActivityResult.
     */
    public void uploadPhoto(Fragment fragment, boolean showChooser) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(showChooser ? Intent.createChooser(intent, fragment.getString(R.string.ADD_PHOTO)) : intent,
                PICK_PHOTO_REQUEST_CODE);
    }

    /**
     * True when the result was the picker's (a cancelled pick uploads nothing).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Fragment fragment) {
        if (requestCode != PICK_PHOTO_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Only the application context is passed on, so the upload and its callback keep no
            // reference to the fragment or its activity.
            upload(fragment.getContext().getApplicationContext(), data.getData());
        }
        return true;
    }

    private void upload(Context context, Uri image) {
        long targetAlbumId = albumId;
        // -1 stands for the guide's first album. If the guide has no albums, -1 stays and is sent
        // as the album id.
        if (targetAlbumId == -1) {
            List<Long> albumIds = PhotoAlbumUtil.getGuideAlbumIds(context);
            targetAlbumId = albumIds.isEmpty() ? -1 : albumIds.get(0);
        }
        // PhotoEvent takes an int album id, so the long is narrowed. This final copy is what the
        // callback reads.
        final int eventAlbumId = (int) targetAlbumId;

        String encoded;
        // The image is read fully into memory in 8 KB chunks. A null stream makes in.read throw
        // NullPointerException, which is caught together with read errors and reported as an
        // upload failure.
        try (InputStream in = context.getContentResolver().openInputStream(image)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            encoded = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | NullPointerException e) {
            EventBus.getDefault().post(new PhotoEvent(PhotoEvent.EventType.UPLOAD_FAILURE, eventAlbumId, -1));
            return;
        }

        // The request sends the session data, the open guide's product identifier, the target
        // album and the encoded image. Both GlobalsUtil.GUIDE and the session instance must be
        // non-null at this point.
        RetrofitProvider.newApi(PhotoApi.class, Settings.getAPIHost(context))
                .uploadPhoto(BaseSessionState.getInstance().getData(), GlobalsUtil.GUIDE.getProductIdentifier(), targetAlbumId, new PhotoPayload(encoded))
                .enqueue(new Callback<AlbumPhoto>() {
                    @Override
                    public void onResponse(Call<AlbumPhoto> call, Response<AlbumPhoto> response) {
                        // A success event carries the new photo's id. Every failure event uses -1
                        // as its photo id.
                        if (response.isSuccessful() && response.body() != null) {
                            EventBus.getDefault().post(new PhotoEvent(PhotoEvent.EventType.UPLOAD_SUCCESS, eventAlbumId, response.body().getId()));
                        } else {
                            EventBus.getDefault().post(new PhotoEvent(PhotoEvent.EventType.UPLOAD_FAILURE, eventAlbumId, -1));
                        }
                    }

                    @Override
                    public void onFailure(Call<AlbumPhoto> call, Throwable t) {
                        // Network errors end in the same failure event as unsuccessful responses.
                        EventBus.getDefault().post(new PhotoEvent(PhotoEvent.EventType.UPLOAD_FAILURE, eventAlbumId, -1));
                    }
                });
    }
}
