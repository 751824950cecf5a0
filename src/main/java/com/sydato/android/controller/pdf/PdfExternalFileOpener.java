package com.sydato.android.controller.pdf;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * A PDF already on shared storage, given as a file:// URI or an absolute path.
 */
public class PdfExternalFileOpener extends PdfCreator {

    private final File file;
    private final Context context;

    public PdfExternalFileOpener(String uri, Context context) {
        this.file = new File(Uri.parse(uri).getPath());
        this.context = context;
    }

    @Override
    public Pdf create() {
        return new Pdf(intentFromFileExternal(file, context));
    }
}
