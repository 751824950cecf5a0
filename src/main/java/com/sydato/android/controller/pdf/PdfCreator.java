/*
 * Produces Pdf objects through three static factories: external and internal files go to file
 * openers and remote URLs to a downloader, each returned as a PdfCreator whose create() yields the
 * Pdf. Subclasses can turn a file into a view intent for another app with intentFromFileExternal.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public abstract class PdfCreator {

    protected static final String MIME_TYPE = "application/pdf";

    public static PdfCreator fromExternalFile(String uri, Context context) {
        return new PdfExternalFileOpener(uri, context);
    }

    public static PdfCreator fromInternalFile(String uri, Context context) {
        return new PdfInternalFileOpener(uri, context);
    }

    public static PdfCreator fromUrl(String url, String filename, Context context) {
        return PdfDownloader.get(url, filename, context);
    }

    protected static Intent intentFromFileExternal(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority.
        Uri uri = FileProvider.getUriForFile(context, "com.sydato.apps.viccc.android.provider", file);
        intent.setDataAndType(uri, MIME_TYPE);
        // The read grant lets the receiving viewer open the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public abstract Pdf create();
}
