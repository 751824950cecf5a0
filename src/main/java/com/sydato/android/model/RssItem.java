/*
 * Value object for one feed entry. The constructor stores the raw strings and derives date once
 * from pubDate, so getDate does no parsing later. imageUrl is the only field that can change after
 * construction.
 */
package com.sydato.android.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One item of an RSS feed; the date is parsed from the RFC 822 pubDate, null when it doesn't parse.
 */
public class RssItem {

    private final String title;
    private final String link;
    private final String description;
    private final String pubDate;
    private final String encoding;
    private final Date date;
    private String imageUrl;

    public RssItem(String title, String link, String description, String pubDate, String encoding) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.pubDate = pubDate;
        this.encoding = encoding;
        this.date = parse(pubDate);
    }

    /**
     * Returns null rather than throwing, both for a missing pubDate and for one that doesn't match
     * the pattern.
     */
    private static Date parse(String pubDate) {
        if (pubDate == null) {
            return null;
        }
        try {
            // Locale.US makes English day and month names match whatever the device language is.
            // trim matters because leading whitespace would otherwise make the parse fail. A
            // pubDate without the leading weekday and comma does not match and yields null.
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getEncoding() {
        return encoding;
    }

    public Date getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
