/*
 * Cache namespaced as "namespace:userId[:tag]", for example ("fav", 5, "") gives "fav:5", stored
 * under the guide bundle root path built from the user id string; versioning and key generation
 * stay with subclasses.
 */
package com.sydato.persistence.cache;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.GuideBundle;

abstract public class UserSpecificCache extends Cache {
  private int userId;

  public UserSpecificCache(Context context, String namespace, int userId, String tag) {
    super(context, String.format("%s:%d%s%s", namespace, userId, TextUtils.isEmpty(tag) ? "" : ":", TextUtils.isEmpty(tag) ? "" : tag));
    this.userId = userId;
  }

  @Override
  protected String getCacheLocationPath(Context context) {
    return GuideBundle.getGuideBundleRootPath(String.valueOf(userId), context);
  }
}
