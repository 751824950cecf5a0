package com.sydato.android.controller.pdf;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

/**
 * A PDF on the web: create() downloads it into the cache directory (once; a file already there is
 * reused) and opens the copy. The download runs on a worker thread, create() waits for it.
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
        return new PdfDownloader(url, new File(new File(context.getCacheDir(), DIRECTORY), filename), context);
    }

    @Override
    public Pdf create() {
        if (!file.exists()) {
            try {
                EXECUTOR.submit(() -> {
                    download();
                    return null;
                }).get();
            } catch (InterruptedException | ExecutionException e) {
                throw new RuntimeException("Could not download " + url, e);
            }
        }
        return new Pdf(intentFromFileExternal(file, context));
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
