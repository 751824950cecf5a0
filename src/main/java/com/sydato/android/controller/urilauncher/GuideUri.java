/*
 * Holds a parsed guide link as a value with five parts: an optional space uid, a guide id, path
 * segments with optional ids, query parameters, and the raw string it came from. All three types
 * are Parcelable, so a parsed link can travel inside intents. Equality compares every part. Each
 * writeToParcel writes its fields in the order its Parcel constructor reads them.
 */
package com.sydato.android.controller.urilauncher;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sydato.util.Util;

import java.util.Arrays;
import java.util.Set;

public class GuideUri implements Parcelable {

    /**
     * Wraps a Bundle of string query parameters; only code in this package can add entries,
     * through put.
     */
    public static class Parameters implements Parcelable {

        private final Bundle parameters;

        private Parameters(Parcel in) {
            parameters = in.readBundle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeBundle(this.parameters);
        }

        public static final Parcelable.Creator<Parameters> CREATOR
                = new Parcelable.Creator<Parameters>() {
            public Parameters createFromParcel(Parcel in) {
                return new Parameters(in);
            }

            public Parameters[] newArray(int size) {
                return new Parameters[size];
            }
        };

        public Parameters() {
            parameters = new Bundle();
        }

        /**
         * The given Bundle is stored as is, not copied, so later changes to it show through here;
         * null is refused up front.
         */
        public Parameters(Bundle params) {
            if (params == null) {
                throw new NullPointerException();
            }
            parameters = params;
        }

        void put(String key, String value) {
            parameters.putString(key, value);
        }

        /**
         * A missing key throws instead of returning null; a key that is present with a null value
         * still returns null.
         */
        public String get(String key) {
            if (!hasKey(key)) {
                throw new RuntimeException("Parameter does not exist: " + key);
            }
            return parameters.getString(key);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            } else if (obj == this) {
                return true;
            } else if (!(obj instanceof Parameters)) {
                return false;
            }
            return Util.bundlesEqual(this.parameters, ((Parameters) obj).parameters);
        }

        public Set<String> getKeys() {
            return parameters.keySet();
        }

        public boolean hasKey(String key) {
            return parameters.containsKey(key);
        }

        /**
         * Builds one "[key:value]" block per key in keySet order, so a=1 and b=2 give "[a:1][b:2]"
         * or "[b:2][a:1]".
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();

            for (String key : getKeys()) {
                sb.append(String.format("[%s:%s]", key, parameters.get(key)));
            }

            return sb.toString();
        }
    }

    /**
     * A path segment: a name plus an optional numeric id, where -1 marks "no id".
     */
    public static class Segment implements Parcelable {
        private final String name;
        private final int id;

        private Segment(Parcel in) {
            name = in.readString();
            id = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.name);
            out.writeInt(this.id);
        }

        public static final Parcelable.Creator<Segment> CREATOR
                = new Parcelable.Creator<Segment>() {
            public Segment createFromParcel(Parcel in) {
                return new Segment(in);
            }

            public Segment[] newArray(int size) {
                return new Segment[size];
            }
        };

        public Segment(String name) {
            this.name = name;
            id = -1;
        }

        public Segment(String name, int id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            } else if (obj == this) {
                return true;
            } else if (!(obj instanceof Segment)) {
                return false;
            }
            // Segments are equal when their ids match and their names are equal, with two null
            // names counting as equal.
            Segment rhs = (Segment) obj;
            if (id != rhs.id) {
                return false;
            }
            if (name == null) {
                return rhs.name == null;
            }
            return name.equals(rhs.name);
        }

        /**
         * Throws only for the -1 sentinel, so callers test hasId first.
         */
        public int getId() {
            if (id == -1) {
                throw new RuntimeException(String.format("Segment '%s' does not have an id.", name));
            }
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * True only for positive ids; toString uses the same test.
         */
        public boolean hasId() {
            return id > 0;
        }

        @Override
        public String toString() {
            // For example, "photo" with id 12 prints "12:photo", and without an id it prints just
            // "photo".
            return hasId() ? id + ":" + name : name;
        }
    }

    public final String spaceUid;
    /**
     * Negative when the link carries no guide id; hasGuideId accepts zero or more.
     */
    public final int guideId;
    public final Segment[] modules;
    public final Parameters parameters;
    /**
     * The original, unparsed string, kept so that launchers can pass it on.
     */
    public final String guideUri;

    protected GuideUri(String spaceUid, int guideId, Segment[] modules, Parameters parameters, String guideUri) {
        this.spaceUid = spaceUid;
        this.guideId = guideId;
        this.modules = modules;
        this.parameters = parameters;
        this.guideUri = guideUri;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * corrupts every parcelled GuideUri.
     */
    private GuideUri(Parcel in) {
        spaceUid = in.readString();
        guideId = in.readInt();
        modules = in.createTypedArray(Segment.CREATOR);
        // readParcelable needs the class loader of Parameters to find its CREATOR.
        parameters = in.readParcelable(Parameters.class.getClassLoader());
        guideUri = in.readString();
    }

    /**
     * Joins four pieces with the given separator: the space uid, the guide id, the segments in
     * brackets separated by "][", and the parameter string. A null space uid shows as "null".
     */
    public String toString(String separator) {
        return Util.joinArray(
                separator,
                new String[]{
                        String.format("%s", spaceUid),
                        String.format("%d", guideId),
                        String.format("[%s]", Util.joinArray("][", modules)),
                        parameters.toString()
                });
    }

    @Override
    public String toString() {
        return toString(" | ");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (!(obj instanceof GuideUri)) {
            return false;
        }
        GuideUri rhs = (GuideUri) obj;
        // TextUtils.equals accepts null space uids, but parameters and guideUri are dereferenced
        // directly, so this object's values must not be null.
        if (!TextUtils.equals(spaceUid, rhs.spaceUid)) { return false; }
        if (guideId != rhs.guideId) { return false; }
        if (!parameters.equals(rhs.parameters)) { return false; }
        if (!guideUri.equals(rhs.guideUri)) { return false; }
        // Compares the segment arrays element by element using Segment.equals.
        return Arrays.equals(modules, rhs.modules);
    }

    public boolean hasGuideId() {
        return guideId >= 0;
    }

    public boolean hasModules() {
        return modules.length > 0;
    }

    public boolean hasSpaceUid() {
        return spaceUid != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceUid);
        dest.writeInt(guideId);
        dest.writeTypedArray(modules, 0);
        dest.writeParcelable(parameters, 0);
        dest.writeString(guideUri);
    }

    public static final Parcelable.Creator<GuideUri> CREATOR
            = new Parcelable.Creator<GuideUri>() {
        public GuideUri createFromParcel(Parcel in) {
            return new GuideUri(in);
        }

        public GuideUri[] newArray(int size) {
            return new GuideUri[size];
        }
    };
}
