package com.sydato.persistence;

/**
 * The user's note in a guide: on an item of the guide (type EVENT, id the session's id) or of its
 * own (type CUSTOM). A note with no title is named by its first line.
 */
public class Note {

    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_EVENT = 1;

    public int type;
    public String id;
    public String title;
    public String text;
    /** When it was last saved, in ms. */
    public long modified;
}
