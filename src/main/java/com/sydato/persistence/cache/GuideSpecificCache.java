/*
 * Cache whose namespace joins a namespace, a product identifier and an optional tag, stored under
 * that product's guide bundle root path. Versioning stays at 0 with clear-on-upgrade, so any
 * stored higher version is wiped, and migrate does nothing.
 */
package com.sydato.persistence.cache;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.GuideBundle;

abstract public class GuideSpecificCache extends Cache {
  private String productIdentifier;

  public GuideSpecificCache(Context context, String namespace, String productIdentifier, String tag) {
    // Example: ("notes", "abc", "x") gives "notes:abc:x", while an empty or null tag gives
    // "notes:abc" with no trailing colon.
    super(context, String.format("%s:%s%s%s", namespace, productIdentifier, TextUtils.isEmpty(tag) ? "" : ":", TextUtils.isEmpty(tag) ? "" : tag));

    this.productIdentifier = productIdentifier;
  }

  @Override
  protected String getCacheLocationPath(Context context) {
    return GuideBundle.getGuideBundleRootPath(productIdentifier, context);
  }

  @Override
  protected boolean shouldClearOnUpgrade() {
    return true;
  }

  @Override
  protected int getLatestDbVersion() {
    return 0;
  }

  @Override
  protected void migrate(int from, int to) {

  }
}
