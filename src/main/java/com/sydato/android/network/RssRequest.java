/*
 * An AsyncTask that fetches a feed URL, turns its XML into RssItem objects and posts one RssLoaded
 * to the default EventBus. Every path, including a bad URL, an HTTP error or a parse failure, ends
 * in exactly one posted event, carrying an error code and null items when it fails. The whole
 * response is read into a string and then walked with a streaming pull parser.
 */
package com.sydato.android.network;

import android.os.AsyncTask;
import android.util.Xml;
import android.webkit.URLUtil;

import com.sydato.android.messaging.event.RssLoaded;
import com.sydato.android.model.RssItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads and parses an RSS feed, posting the outcome as an RssLoaded event.
 */
public class RssRequest extends AsyncTask<Void, Void, RssLoaded> {

    private final String url;

    public RssRequest(String url) {
        this.url = url;
    }

    @Override
    protected RssLoaded doInBackground(Void... params) {
        // Only http and https URLs go on; anything else is reported as INVALID_URL without a
        // network call.
        if (!URLUtil.isNetworkUrl(url)) {
            return new RssLoaded(RssLoaded.ERROR_CODE.INVALID_URL, null);
        }
        // try-with-resources closes the response on every path, including the early returns.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A status outside 2xx is reported as INVALID_URL, not as a connection problem.
                return new RssLoaded(RssLoaded.ERROR_CODE.INVALID_URL, null);
            }
            return new RssLoaded(RssLoaded.ERROR_CODE.SUCCESS, parse(response.body().string()));
        } catch (IOException e) {
            // This catch comes before the general one, so network failures map to NO_CONNECTION
            // while XML and other errors fall through to INVALID_URL.
            return new RssLoaded(RssLoaded.ERROR_CODE.NO_CONNECTION, null);
        } catch (Exception e) {
            return new RssLoaded(RssLoaded.ERROR_CODE.INVALID_URL, null);
        }
    }

    private List<RssItem> parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new java.io.StringReader(xml));
        // Takes the encoding attribute of the XML declaration, so <?xml version="1.0"
        // encoding="ISO-8859-1"?> gives "ISO-8859-1". Without one, "UTF-8" is assumed. The text is
        // already decoded, so the value is only stored on each item.
        String encoding = xml.matches("(?s)<\\?xml[^>]*encoding=\"([^\"]+)\".*") ? xml.replaceFirst("(?s)<\\?xml[^>]*encoding=\"([^\"]+)\".*", "$1") : "UTF-8";
        List<RssItem> items = new ArrayList<>();
        String title = null, link = null, description = null, pubDate = null;
        boolean inItem = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name)) {
                    inItem = true;
                    // Reset at each item so that a value from the previous item never carries into
                    // one that lacks that tag.
                    title = link = description = pubDate = null;
                } else if (inItem && "title".equals(name)) {
                    // nextText returns the element's text and leaves the parser on its end tag.
                    title = parser.nextText();
                } else if (inItem && "link".equals(name)) {
                    link = parser.nextText();
                } else if (inItem && "description".equals(name)) {
                    description = parser.nextText();
                } else if (inItem && "pubDate".equals(name)) {
                    pubDate = parser.nextText();
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                inItem = false;
                // An item is added at its end tag even when some of its tags were absent, leaving
                // those fields null.
                items.add(new RssItem(title, link, description, pubDate, encoding));
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(RssLoaded rssLoaded) {
        // onPostExecute runs on the main thread, so subscribers receive the event there.
        EventBus.getDefault().post(rssLoaded);
    }
}
