/*
 * Value object for what a point-of-interest row shows: id, name, label, snippet, thumbnail
 * reference and whether a to-do can be added for it. Every field is set once in the constructor
 * and only read through getters.
 */
package com.sydato.android.model;

public class PoiItem {

    /**
     * A boxed Long, so it can be null, and a caller that unboxes it must check first.
     */
    private final Long poiId;
    private final String poiName;
    private final String poiLabel;
    private final String snippet;
    private final String poiThumbnail;
    private final boolean canAddTodo;

    public PoiItem(Long poiId, String poiName, String poiLabel, String snippet, String poiThumbnail, boolean canAddTodo) {
        this.poiId = poiId;
        this.poiName = poiName;
        this.poiLabel = poiLabel;
        this.snippet = snippet;
        this.poiThumbnail = poiThumbnail;
        this.canAddTodo = canAddTodo;
    }

    public Long getPoiId() {
        return poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getPoiLabel() {
        return poiLabel;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getPoiThumbnail() {
        return poiThumbnail;
    }

    public boolean isCanAddTodo() {
        return canAddTodo;
    }
}
