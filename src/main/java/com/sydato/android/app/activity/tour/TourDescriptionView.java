package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tour or stop description: HTML text whose links can be tapped.
 */
public class TourDescriptionView extends TextView {

    private long guideId;

    public TourDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The guide the description belongs to.
     */
    public void setGuide(long guideId) {
        this.guideId = guideId;
    }

    /**
     * Null shows nothing.
     */
    public void setDescription(String description) {
        setText(description == null ? "" : Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
    }
}
