package com.sydato.android.controller.pdf;

import android.content.Context;

import java.io.File;

/**
 * A PDF in the app's own storage, e.g. a file of a guide bundle; a relative path is taken from the
 * app's files directory. The viewer reads it through the FileProvider.
 */
public class PdfInternalFileOpener extends PdfCreator {

    private final File file;
    private final Context context;

    public PdfInternalFileOpener(String uri, Context context) {
        File path = new File(uri);
        this.file = path.isAbsolute() ? path : new File(context.getFilesDir(), uri);
        this.context = context;
    }

    @Override
    public Pdf create() {
        return new Pdf(intentFromFileExternal(file, context));
    }
}
