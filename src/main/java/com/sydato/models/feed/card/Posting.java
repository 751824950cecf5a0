/*
 * Base for interactive feed cards such as Post and Sponsor, carrying an id, content type, like and
 * comment counts, sub-comments and tags. Gson fills the annotated fields; isLiked has no
 * annotation, so Gson binds it under its field name. The parcel form adds these fields after the
 * FeedCard ones, with the tags flattened into a count followed by key and Tag pairs.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.Tag;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Posting extends FeedCard {

    @SerializedName("id")
    protected int id;

    @SerializedName("content_type")
    protected String contentType;

    @SerializedName("like_count")
    protected int likeCount;

    @SerializedName("sub_comment_count")
    protected int commentCount;

    @SerializedName("sub_comments")
    protected List<Comment> comments;

    @SerializedName("tags")
    protected Map<String, Tag> tags;

    protected boolean isLiked;

    public Posting() {

    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;

        // Builds on FeedCard equality. isLiked is not compared, so toggling a like alone leaves
        // two postings equal, and the comment count compares through getCommentCount.
        if (object != null && Posting.class.isAssignableFrom(object.getClass())) {
            final Posting other = (Posting) object;
            equal = super.equals(object)
                && getId() == other.getId()
                && ComparisonUtil.equals(getContentType(), other.getContentType())
                && getLikeCount() == other.getLikeCount()
                && getCommentCount() == other.getCommentCount()
                && ComparisonUtil.equals(getComments(), other.getComments())
                && ComparisonUtil.equals(getTags(), other.getTags());
        }

        return equal;
    }

    public int getCommentCount() {
        // A loaded comment list wins over the stored count: commentCount 5 with 2 comments loaded
        // returns 2, and with comments null it returns 5.
        return comments != null ? comments.size() : commentCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public String getContentType() {
        return contentType;
    }

    public int getId() {
        return id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public Map<String, Tag> getTags() {
        return tags;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setTags(Map<String, Tag> tags) {
        this.tags = tags;
    }

    public static final Parcelable.Creator<Posting> CREATOR =
        new Parcelable.Creator<Posting>() {
            public Posting createFromParcel(Parcel in) {
                return new Posting(in);
            }

            public Posting[] newArray(int size) {
                return new Posting[size];
            }
        };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(id);
        out.writeString(contentType);
        out.writeInt(likeCount);
        out.writeInt(commentCount);
        // A null tags map is replaced by an empty one before writing, so writing changes this
        // object and null tags come back as empty; null comments are written as null.
        out.writeTypedList(comments);
        // The size is taken before the null check, so a null map writes 0 and the loop below
        // writes nothing.
        out.writeInt(tags != null ? tags.size() : 0);
        if (tags == null) {
            tags = new HashMap<>();
        }
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeString(entry.getKey());
            // Each entry is a key string followed by its Tag, which the constructor reads back in
            // the same pairs.
            out.writeParcelable(entry.getValue(), flags);
        }
        // The boolean is written as 1 or 0 and read back by comparing with 1.
        out.writeInt(isLiked ? 1 : 0);
    }

    public Posting(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.contentType = in.readString();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        // Fields are read in the order writeToParcel writes them, so tags are always non-null
        // after unparceling and comments are null only if they were null when written.
        this.comments = in.createTypedArrayList(Comment.CREATOR);
        this.tags = new HashMap<>();
        int tagsSize = in.readInt();
        for (int i = 0; i < tagsSize; i += 1) {
            // readParcelable returns a plain Parcelable, hence the cast to Tag.
            tags.put(in.readString(), Tag.class.cast(in.readParcelable(Tag.class.getClassLoader())));
        }
        this.isLiked = in.readInt() == 1;
    }
}
