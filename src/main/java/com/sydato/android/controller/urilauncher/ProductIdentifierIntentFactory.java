/*
 * Builds the intent for the activity given at construction, for a downloaded guide. The parent
 * factory creates it and adds the last segment's id as a String. Then the guide's product
 * identifier and guide parameters are added. A guide that has not been downloaded makes creation
 * throw a RuntimeException instead of returning an intent.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

public class ProductIdentifierIntentFactory extends IdIntentFactory {

    protected String getProductIdentifierKey() {
        return "prodIdent";
    }

    public ProductIdentifierIntentFactory(Class<? extends Activity> activityClass) {
        super(activityClass);
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        IntentCreator intentCreator = new IntentCreator(uri, context);
        return intentCreator.create();
    }

    @Override
    protected boolean castIdToString() {
        return true;
    }

    private class IntentCreator {

        private final GuideUri uri;
        private final Intent intent;

        private IntentCreator(GuideUri uri, Context context) {
            this.uri = uri;
            // This calls the parent's createBaseIntent, not this class's override, which would
            // build another IntentCreator.
            this.intent = ProductIdentifierIntentFactory.super.createBaseIntent(uri, context);
        }

        private Intent create() {
            setProductIdentifier();
            return intent;
        }

        private void setProductIdentifier() {
            Guide guide = GuideSet.get().getDownloadedWithId(uri.guideId);
            if (guide == null) {
                throw new RuntimeException("Guide " + uri.guideId + " has not been downloaded.");
            }

            intent.putExtra(ProductIdentifierIntentFactory.this.getProductIdentifierKey(), guide.getProductIdentifier());
            // These extras are added last, so any key they share with the id or product identifier
            // extras overwrites those values.
            intent.putExtras(new GuideParams(guide.getGuideId())
                    .toBundle());
        }
    }
}
