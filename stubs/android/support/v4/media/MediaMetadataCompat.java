// Stand-in for android.support.v4.media.MediaMetadataCompat (AndroidX Media): the metadata of a playing item, a
// bundle of values under the platform's android.media.metadata.* keys.
package android.support.v4.media;

import android.os.Bundle;

public final class MediaMetadataCompat {

    public static final String METADATA_KEY_DISPLAY_TITLE = "android.media.metadata.DISPLAY_TITLE";
    public static final String METADATA_KEY_DISPLAY_SUBTITLE = "android.media.metadata.DISPLAY_SUBTITLE";
    public static final String METADATA_KEY_ART_URI = "android.media.metadata.ART_URI";

    private final Bundle bundle;

    private MediaMetadataCompat(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public String getString(String key) {
        CharSequence value = bundle.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    public static final class Builder {
        private final Bundle bundle = new Bundle();

        /**
         * The library throws IllegalArgumentException when key is a known metadata key of a
         * non-text type; this stub stores the value under any key.
         */
        public Builder putString(String key, String value) {
            bundle.putCharSequence(key, value);
            return this;
        }

        public MediaMetadataCompat build() {
            return new MediaMetadataCompat(bundle);
        }
    }
}
