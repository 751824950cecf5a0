/*
 * Supplies the share text, title, owner and analytics event for one album. All of them except
 * getShareMessage read the guide in GlobalsUtil.GUIDE, so that guide must be set before they are
 * called.
 */
package com.sydato.android.feature.photos.album;

import android.content.Context;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Shares the link to an album of the open guide.
 */
public class AlbumShareable implements Sharer.Shareable {

    private final Context context;
    private final int albumId;

    public AlbumShareable(Context context, int albumId) {
        this.context = context;
        this.albumId = albumId;
    }

    private String getAlbumName() {
        // When no name is found for the id, the guide's name is used as both the title and the
        // name in the share text.
        String name = PhotoAlbumUtil.getPhotoAlbumName(context, albumId);
        return name != null ? name : GlobalsUtil.GUIDE.getName();
    }

    @Override
    public String getContent() {
        String url = String.format("http://%s/guide/%d/album/%d/", context.getString(R.string.app_host_http), GlobalsUtil.GUIDE.getGuideId(), albumId);
        return context.getString(R.string.ALBUM_SHARE_CONTENT, getAlbumName(), url);
    }

    @Override
    public long getGuideOwnerId() {
        return GlobalsUtil.GUIDE.getOwnerId();
    }

    @Override
    public String getShareMessage() {
        return context.getString(R.string.SHARE_ALBUM);
    }

    @Override
    public String getTitle() {
        return getAlbumName();
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        // The share is tracked as a SocialShare event with content type Album and the album id as
        // its content id.
        return new TrackerEventBuilder().setEvent("SocialShare")
                .addProperty("guide_id", GlobalsUtil.GUIDE.getGuideId())
                .addProperty("content_type", "Album")
                .addProperty("content_id", albumId)
                .build();
    }
}
