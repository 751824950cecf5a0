package com.sydato.android.feature.alert;

/**
 * Where an alert badge sits relative to the view it marks: the edge it aligns to, the x of that
 * edge, the top margin, and the badge's width and height, all in px.
 */
public class AnchorViewInfo {

    public enum ALIGNMENT {
        START, END
    }

    public final ALIGNMENT alignment;
    public final int x;
    public final int marginTop;
    public final int width;
    public final int height;

    public AnchorViewInfo(ALIGNMENT alignment, int x, int marginTop, int width, int height) {
        this.alignment = alignment;
        this.x = x;
        this.marginTop = marginTop;
        this.width = width;
        this.height = height;
    }
}
