package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.controller.pdf.PdfCreator;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.module_common.GuideParams;

import java.io.File;

/**
 * "pdf" links: gb://guide/&lt;id&gt;/pdf?dataSource=&lt;source&gt; opens the PDF in a viewer app. The
 * source is a web URL (downloaded first, the viewer opening when it is done), an absolute file
 * path, or a file of the guide's bundle.
 */
public class OpenPdfIntentFactory extends ModuleIntentFactory {

    private static final String KEY_DATA_SOURCE = "dataSource";

    @Override
    protected Intent createBaseIntent(GuideUri uri, Context context) {
        if (!uri.parameters.hasKey(KEY_DATA_SOURCE)) {
            throw new CouldNotCreateIntentException("PDF link without a dataSource.");
        }
        return creatorFor(uri, uri.parameters.get(KEY_DATA_SOURCE), context).create().getIntent();
    }

    private static PdfCreator creatorFor(GuideUri uri, String source, Context context) {
        String scheme = Uri.parse(source).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return PdfCreator.fromUrl(source, Uri.parse(source).getLastPathSegment(), context);
        } else if (source.startsWith(File.separator) || "file".equals(scheme)) {
            return PdfCreator.fromExternalFile(source, context);
        }
        Guide guide = new GuideParams(uri.spaceUid, uri.guideId).getGuide();
        if (guide == null) {
            throw new CouldNotCreateIntentException("Guide " + uri.guideId + " has not been downloaded.");
        }
        return PdfCreator.fromInternalFile(GuideBundle.getGuideBundleRootPath(guide.getProductIdentifier(), context) + source, context);
    }
}
