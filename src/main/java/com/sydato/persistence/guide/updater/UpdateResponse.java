/*
 * Gson maps the version check reply into this object; it carries the server's bundle and guide
 * version numbers, which VersionCheckHandler compares against the installed guide.
 */
package com.sydato.persistence.guide.updater;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {

    @SerializedName("bundleVersion") private int bundleVersion;
    @SerializedName("guideVersion") private int guideVersion;

    public int getBundleVersion() {
        return this.bundleVersion;
    }

    public int getGuideVersion() {
        return this.guideVersion;
    }

}
