/*
 * Shows the RSS items in ArrayAdapter's list as rows with a title, time, image and date header.
 * Each row is compared with its neighbours: the header shows only when the row's date differs from
 * the previous row's, and the keyline under a row shows only when the next row shares its date or
 * has none. Images come from the item's own URL or, failing that, from RssUtil.findImgUrl, whose
 * result is stored back on the item. Each row's parts are held in an RssView kept in the view's
 * tag.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.RssItem;
import com.sydato.android.parsing.RssUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Date;

public class RssAdapter extends ArrayAdapter<RssItem> {

    private final LayoutInflater inflater;
    private Context context;

    public RssAdapter(final Context context) {
        // The resource id -1 is never inflated, because getView is overridden.
        super(context, -1);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private void bindImage(final String imageUrl, final ImageView imageView) {
        // Made visible first, since a recycled row may have hidden it when the previous item had
        // no image.
        imageView.setVisibility(View.VISIBLE);
        RequestCreator requestCreator = Picasso.with(imageView.getContext()).load(imageUrl);
        requestCreator.fit();
        requestCreator.centerCrop();
        requestCreator.into(imageView);
    }

    private void bindView(final int position, final RssView view) {
        final RssItem rssItem = getItem(position);
        view.title.setText(rssItem.getTitle());
        displayRssDateTime(position, rssItem, view);
        displayRssImage(rssItem, view);
        setKeyline(position, rssItem, view);
    }

    private View createView(final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.rssrow, parent, false);
        // The RssView constructor stores itself as the view tag, which is how getView finds it
        // again, so the reference is not kept here.
        new RssView(view);
        return view;
    }

    /**
     * Covers three cases. An empty or null pubDate hides both date fields. A pubDate that exists
     * but was not parsed into getDate is shown as raw text, with no time. A parsed date shows the
     * time of day and, through setPubDateHeader, a date header.
     */
    private void displayRssDateTime(final int position, final RssItem rssItem, final RssView view) {

        if (rssItem.getPubDate() == null || rssItem.getPubDate().equals("")) {
            view.pubDate.setVisibility(View.GONE);
            view.time.setVisibility(View.GONE);
        } else if (rssItem.getDate() == null) {
            // If we weren't able to parse out the actual date, just show the string representation
            view.pubDate.setText(rssItem.getPubDate());
            view.pubDate.setVisibility(View.VISIBLE);
            view.time.setVisibility(View.GONE);
        } else {
            // Display the time of day
            final String timeFormat = DateFormat.getTimeFormat(context).format(rssItem.getDate().getTime());
            view.time.setText(timeFormat);
            view.time.setVisibility(View.VISIBLE);
            setPubDateHeader(position, rssItem, view);
        }
    }

    private void displayRssImage(RssItem rssItem, RssView view) {
        if (rssItem.getImageUrl() != null) {
            bindImage(rssItem.getImageUrl(), view.imageView);
        } else {
            final String url = RssUtil.findImgUrl(rssItem);
            if (url != null) {
                // Stores the found URL on the item, so later binds of the same item skip the
                // search.
                rssItem.setImageUrl(url);
                bindImage(url, view.imageView);
            } else {
                view.imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The last row never gets a keyline. For other rows it shows when the next item has the same
     * date according to RssUtil.dateEquals, or when the next item has no date; it is hidden when
     * the date changes.
     */
    private void setKeyline(final int position, final RssItem row, final RssView view) {
        if (position < getCount()-1) {
            final RssItem nextItem = getItem(position+1);
            final Date curDate = row.getDate();
            final Date nextDate = nextItem == null ? null : nextItem.getDate();
            if (RssUtil.dateEquals(curDate, nextDate) || nextDate == null) {
                view.keyline.setVisibility(View.VISIBLE);
            } else {
                view.keyline.setVisibility(View.GONE);
            }

        } else {
            view.keyline.setVisibility(View.GONE);
        }
    }

    private void setPubDateHeader(final int position, final RssItem row, final RssView view) {
        // Position 0 has no previous item, so null is passed as the previous date.
        final RssItem previous = position > 0 ? getItem(position-1) : null;
        final Date date = row.getDate();

        if (RssUtil.dateEquals(previous == null ? null : previous.getDate(), date)) {
            view.pubDate.setVisibility(View.GONE);
        } else {
            view.pubDate.setVisibility(View.VISIBLE);
            view.pubDate.setText(DateFormat.getLongDateFormat(context).format(date));
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }
        bindView(position, (RssView)convertView.getTag());
        return convertView;
    }

    public static class RssView {
        public final ImageView imageView;
        public final TextView title;
        public final TextView time;
        public final TextView pubDate;
        public final View keyline;

        public RssView(View view) {
            this.title = (TextView) view.findViewById(R.id.guideTitle);
            this.time = (TextView) view.findViewById(R.id.postTime);
            this.pubDate = (TextView) view.findViewById(R.id.pubDate);
            this.imageView = (ImageView) view.findViewById(R.id.rssImage);
            this.keyline = view.findViewById(com.sydato.chat.R.id.keyline);
            view.setTag(this);
        }
    }
}
