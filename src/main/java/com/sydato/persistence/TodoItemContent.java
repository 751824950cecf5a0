package com.sydato.persistence;

/**
 * The text of a to-do item (same id as its TodoItem). A POI item also carries the POI's name and
 * link as its attachment.
 */
public class TodoItemContent {

    private String id;
    private String title;
    private String attachmentName;
    private String attachmentUrl;

    public TodoItemContent() {
    }

    public TodoItemContent(String id, String title, String attachmentName, String attachmentUrl) {
        this.id = id;
        this.title = title;
        this.attachmentName = attachmentName;
        this.attachmentUrl = attachmentUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }
}
