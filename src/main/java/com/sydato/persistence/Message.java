package com.sydato.persistence;

import android.os.Bundle;

import java.util.Date;

/**
 * One message of a guide's inbox, as fetched from the server; hasRead is kept on the device.
 */
public class Message {

    private Long id;
    private Integer inbox;
    private String title;
    private String text;
    private String author;
    private Date postDate;
    private Boolean hasRead;

    public Message() {
    }

    public Message(Long id, Integer inbox, String title, String text, String author, Date postDate, Boolean hasRead) {
        this.id = id;
        this.inbox = inbox;
        this.title = title;
        this.text = text;
        this.author = author;
        this.postDate = postDate;
        this.hasRead = hasRead;
    }

    /**
     * The message named by the arguments: "m" (a String, from an inbox link) or "id" (from the
     * inbox grid or a message link); null when there is none or it is not stored.
     */
    public static Message fromBundle(Bundle args, MessageDao dao) {
        Object id = args.containsKey("m") ? args.getString("m") : args.get("id");
        return id == null ? null : dao.load(Long.valueOf(id.toString()));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getInbox() {
        return inbox;
    }

    public void setInbox(Integer inbox) {
        this.inbox = inbox;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    public Boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(Boolean hasRead) {
        this.hasRead = hasRead;
    }
}
