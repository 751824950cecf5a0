/*
 * Launches a guide URI using the name of its last module segment. Validation rejects URIs with no
 * modules and records that segment, and intent creation passes the segment's name to
 * ModuleIntentFactory. Unknown module names yield no intent, and show a not-supported toast unless
 * the name is "folder".
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sydato.persistence.buildType.Build;
import com.sydato.util.router.UriLauncher;

public class ModuleUriLauncher extends GuideUriLauncher {

    /**
     * Set in validateUri, so getBaseIntentGuideExists depends on validation having run first.
     */
    private GuideUri.Segment module;

    public ModuleUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected void validateUri(GuideUri uri) {
        assertHasModules(uri);

        GuideUri.Segment[] modules = uri.modules;
        this.module = modules[modules.length - 1];
    }

    private void assertHasModules(GuideUri uri) {
        if (!uri.hasModules()) {
            throw new UriLauncher.ValidationException("No modules found in uri.");
        }
    }

    @Override
    protected Intent getBaseIntentGuideExists(GuideUri uri, Context context) {
        try {
            return ModuleIntentFactory.createIntent(uri, module.getName(), context);
        } catch (CouldNotCreateIntentException ignored) {
            if (!module.getName().equals("folder")) {
                Toast.makeText(context, Build.getStringModNotSupported(context), Toast.LENGTH_LONG).show();
            }
        }

        return null;
    }
}
