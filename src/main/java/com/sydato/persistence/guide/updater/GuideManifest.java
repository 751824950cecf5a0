package com.sydato.persistence.guide.updater;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * A guide bundle's manifest.json: the bundle and guide versions, the lowest app version that can
 * read the bundle, the guide id, and the version of every file in the bundle.
 */
public class GuideManifest {

    @SerializedName("bundleVersion") private int bundleVersion;
    @SerializedName("guideVersion") private int guideVersion;
    @SerializedName("minAppVersion") private int minAppVersion;
    @SerializedName("guideId") private int guideId;
    @SerializedName("files") private HashMap<String, Double> files;

    public GuideManifest(int bundleVersion, int guideVersion, int minAppVersion, int guideId, HashMap<String, Double> files) {
        this.bundleVersion = bundleVersion;
        this.guideVersion = guideVersion;
        this.minAppVersion = minAppVersion;
        this.guideId = guideId;
        this.files = files;
    }

    public int getBundleVersion() {
        return this.bundleVersion;
    }

    public int getGuideVersion() {
        return this.guideVersion;
    }

    public int getMinAppVersion() {
        return this.minAppVersion;
    }

    public HashMap<String, Double> getFiles() {
        return this.files;
    }
}
