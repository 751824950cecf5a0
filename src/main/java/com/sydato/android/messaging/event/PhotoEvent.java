package com.sydato.android.messaging.event;

/**
 * A photo of an album was uploaded, failed to upload or was deleted.
 */
public class PhotoEvent {

    public enum EventType {
        UPLOAD_SUCCESS, UPLOAD_FAILURE, DELETED
    }

    private final EventType eventType;
    private final int albumId;
    private final int photoId;

    public PhotoEvent(EventType eventType, int albumId, int photoId) {
        this.eventType = eventType;
        this.albumId = albumId;
        this.photoId = photoId;
    }

    public EventType getEventType() {
        return eventType;
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getPhotoId() {
        return photoId;
    }
}
