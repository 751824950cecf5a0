package com.sydato.android.controller.pdf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sydato.persistence.buildType.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

/**
 * A PDF on the web, downloaded into the cache directory once; a file already there is reused.
 * create() gives the viewer intent of a file already there; otherwise it gives no intent and the
 * download runs on a worker thread, after which the viewer opens, or the app's message shows.
 */
public class PdfDownloader extends PdfCreator {

    private static final String DIRECTORY = "pdf";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String url;
    private final File file;
    private final Context context;

    private PdfDownloader(String url, File file, Context context) {
        this.url = url;
        this.file = file;
        this.context = context;
    }

    public static PdfCreator get(String url, String filename, Context context) {
        return new PdfDownloader(url, new File(new File(context.getCacheDir(), DIRECTORY), filename), context.getApplicationContext());
    }

    @Override
    public Pdf create() {
        if (file.exists()) {
            return new Pdf(intentFromFileExternal(file, context));
        }
        EXECUTOR.execute(this::downloadAndOpen);
        return new Pdf(null);
    }

    /** A request queued behind one that has fetched the file already does nothing. */
    private void downloadAndOpen() {
        if (file.exists()) {
            return;
        }
        Runnable done;
        try {
            download();
            done = () -> context.startActivity(intentFromFileExternal(file, context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (IOException e) {
            done = () -> Toast.makeText(context, Build.getStringModNotSupported(context), Toast.LENGTH_LONG).show();
        }
        new Handler(Looper.getMainLooper()).post(done);
    }

    private void download() throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File partial = new File(file.getPath() + ".part");
            try (InputStream in = response.body().byteStream()) {
                FileUtils.copyInputStreamToFile(in, partial);
            }
            if (!partial.renameTo(file)) {
                throw new IOException("Could not store " + file);
            }
        }
    }
}
