/*
 * show reads the guide and space from the activity's extras, resets the counters, shows a
 * horizontal progress dialog sized to the file count, and starts a background thread. The thread
 * fetches the files in order through UpdateApi, writes each one to a .part file beside its target,
 * and moves it into place. It posts progress and the outcome to the main thread, where the
 * counters change. Cancelling sets a flag that the thread checks before each file and that
 * silences the later outcome callbacks.
 */
package com.sydato.android.app.activity.tour.media;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads the tour media files a track needs from the guide's bundle on the server into the
 * guide's bundle directory, showing the progress. The guide and its space come from the
 * activity's GuideParams extras. The listener hears the outcome with the share of files done and
 * the bytes downloaded; backing out cancels.
 */
public class DownloadMediaDialogFragment extends DialogFragment {

    public interface DialogProgressListener {
        void onCancelled(float percentComplete, long downloadedMediaSize);

        void onComplete(long downloadedMediaSize);

        void onError(float percentComplete, long downloadedMediaSize);
    }

    private static final String FRAGMENT_TAG = "FRAGMENT_DOWNLOAD_MEDIA_DIALOG";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DialogProgressListener listener;
    /**
     * Volatile because the download thread reads it while the main thread sets it.
     */
    private volatile boolean cancelled;
    /**
     * total, done and downloadedBytes change only on the main thread, through show and the posted
     * callbacks; the download thread only posts.
     */
    private int total;
    private int done;
    private long downloadedBytes;

    public static DownloadMediaDialogFragment newInstance() {
        return new DownloadMediaDialogFragment();
    }

    public void setDialogProgressListener(DialogProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.DOWNLOADING_MEDIA));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // total is set in show before the dialog is created, so the bar's maximum is the number of
        // files.
        dialog.setMax(total);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled = true;
        if (listener != null) {
            // Reports what was finished when the user backed out. A file already in flight still
            // completes and posts progress, but the completion and error callbacks then stay
            // silent.
            listener.onCancelled(percentComplete(), downloadedBytes);
        }
    }

    public void show(Activity activity, List<String> fileNames) {
        // A second show while this instance is attached is ignored, so one attached fragment never
        // starts two downloads.
        if (isAdded()) {
            return;
        }
        Bundle extras = activity.getIntent().getExtras();
        GuideParams params = new GuideParams(extras != null ? extras : new Bundle());
        Guide guide = params.getGuide();
        // Without a space in the extras the files come from the current space, as the guide screen's do.
        String spaceUid = params.getSpaceUid() != null ? params.getSpaceUid() : SpacesManager.get().getCurrentSpace().getUid();
        cancelled = false;
        total = fileNames.size();
        done = 0;
        downloadedBytes = 0;
        show(activity.getFragmentManager(), FRAGMENT_TAG);
        // The list is copied, so later changes by the caller do not reach the thread.
        new Thread(() -> download(activity, guide, spaceUid, new ArrayList<>(fileNames))).start();
    }

    private void download(Activity activity, Guide guide, String spaceUid, List<String> fileNames) {
        try {
            // A guide missing from the extras is reported through onError, like any failed
            // request.
            if (guide == null) {
                throw new IOException("guide not downloaded");
            }
            UpdateApi api = RetrofitProvider.newBuilderApi(UpdateApi.class);
            for (String name : fileNames) {
                if (cancelled) {
                    return;
                }
                // execute runs the call synchronously on this thread. A non-success code or an
                // empty body ends the loop with an error and leaves files already moved in place.
                Response<ResponseBody> response = api.getFile(guide.getProductIdentifier(), name, spaceUid).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code() + " for " + name);
                }
                File file = GuideBundleFactory.get(guide.getProductIdentifier(), activity).getFile(name);
                // The copy goes to a .part file and is moved only after it completes, so an
                // interrupted copy leaves no partial file under the real name.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                // The size is read before the move, because the .part file no longer exists
                // afterwards.
                long size = part.length();
                Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                mainHandler.post(() -> onFileDone(size));
            }
            mainHandler.post(this::onDownloadComplete);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mainHandler.post(this::onDownloadError);
        }
    }

    private void onFileDone(long size) {
        done++;
        downloadedBytes += size;
        if (getDialog() != null) {
            ((ProgressDialog) getDialog()).setProgress(done);
        }
    }

    private void onDownloadComplete() {
        if (cancelled) {
            return;
        }
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onComplete(downloadedBytes);
        }
    }

    private void onDownloadError() {
        if (cancelled) {
            return;
        }
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onError(percentComplete(), downloadedBytes);
        }
    }

    private float percentComplete() {
        // This is a fraction, not a percent: 3 of 4 files gives 0.75, and an empty list counts as
        // complete, 1.
        return total == 0 ? 1f : (float) done / total;
    }
}
