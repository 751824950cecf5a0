package com.sydato.android.messaging.event;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;

/**
 * A change to the feed: a card created, deleted, updated or to copy, a check-in, a session card to
 * rebind, or the join-the-fun photo upload. A photo post that finished uploading carries the
 * temporary id and the local post it replaces; a like in the gallery carries the photo.
 */
public class FeedEvent {

    public enum EventType {
        CREATED, DELETED, UPDATED_POST, COPY, CHECKED_IN, SESSION_UPDATED, CHECK_IN_ERROR, JOIN_THE_FUN
    }

    private final EventType eventType;
    private FeedCard feedItem;
    private Post oldFeedItem;
    private Integer tempPostId;
    private Photo photo;
    private AlbumPhoto albumPhoto;
    private boolean photoLiked;

    public FeedEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public FeedEvent(FeedCard feedItem, EventType eventType) {
        this.feedItem = feedItem;
        this.eventType = eventType;
    }

    public FeedEvent(Post feedItem, EventType eventType, Integer tempPostId, Post oldFeedItem) {
        this(feedItem, eventType);
        this.tempPostId = tempPostId;
        this.oldFeedItem = oldFeedItem;
    }

    public FeedEvent(Photo photo, AlbumPhoto albumPhoto, boolean photoLiked) {
        this(EventType.UPDATED_POST);
        this.photo = photo;
        this.albumPhoto = albumPhoto;
        this.photoLiked = photoLiked;
    }

    public EventType getEventType() {
        return eventType;
    }

    public FeedCard getFeedItem() {
        return feedItem;
    }

    public Post getOldFeedItem() {
        return oldFeedItem;
    }

    public Integer getTempPostId() {
        return tempPostId;
    }

    public void setTempPostId(int tempPostId) {
        this.tempPostId = tempPostId;
    }

    public Photo getPhoto() {
        return photo;
    }

    public AlbumPhoto getAlbumPhoto() {
        return albumPhoto;
    }

    public boolean isPhotoLiked() {
        return photoLiked;
    }
}
