/*
 * Loads an RSS feed from the URL in the fragment arguments and shows its items. An RssRequest
 * fetches the feed, and the result comes back as an RssLoaded event; a tap on an item arrives as
 * an RssClicked event and opens RssInfoActivity. The fragment listens to EventBus from view
 * creation until view destruction, and any request still running is cancelled when the view is
 * destroyed.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.RssInfoActivity;
import com.sydato.android.messaging.event.RssClicked;
import com.sydato.android.messaging.event.RssLoaded;
import com.sydato.android.model.RssItem;
import com.sydato.android.network.RssRequest;
import com.sydato.android.view.RssFragmentView;
import com.sydato.module_common.fragment.GuideFragment;

import de.greenrobot.event.EventBus;

public class RssFragment extends GuideFragment {

    /**
     * Feed address taken from the "dataUrl" argument, or from "dataSource" when "dataUrl" is
     * absent.
     */
    private String dataUrl;

    /**
     * The rss request being executed
     */
    private RssRequest rssRequestTask = null;

    /**
     * The view showing the feed items
     */
    private RssFragmentView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View roodView = inflater.inflate(R.layout.fragment_rss, container, false);
        view = new RssFragmentView(roodView);

        EventBus.getDefault().register(this);

        dataUrl = getArguments().getString("dataUrl");

        dataUrl = dataUrl == null ? getArguments().getString("dataSource") : dataUrl;

        // Starts loading only when the view has no items and no request is running, so re-creating
        // the view does not start a duplicate fetch.
        if (view.isEmpty() && rssRequestTask == null) {
            showFeed();
        }
        return roodView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first means a late RssLoaded is not delivered after the view is gone.
        // Clearing the task lets the next onCreateView start a new fetch.
        EventBus.getDefault().unregister(this);
        cancelLoading();
        rssRequestTask = null;
    }

    private void cancelLoading() {
        if (rssRequestTask != null) {
            rssRequestTask.cancel(true);
        }
    }

    private Intent createIntentOnClickItem(RssItem rssItem) {
        Intent rssInfoActivity = new Intent(getActivity(), RssInfoActivity.class);

        rssInfoActivity.putExtra("description", rssItem.getDescription());
        rssInfoActivity.putExtra("link", rssItem.getLink());
        rssInfoActivity.putExtra("title", rssItem.getTitle());

        // The date goes under "pubDate" when getDate() is set and under "date" otherwise, so the
        // receiving activity must check both keys.
        if (rssItem.getDate() != null) {
            rssInfoActivity.putExtra("pubDate", rssItem.getDate());
        }
        else {
            rssInfoActivity.putExtra("date", rssItem.getPubDate());
        }

        rssInfoActivity.putExtra("encoding", rssItem.getEncoding());
        rssInfoActivity.putExtra("prodIdent", getGuide().getProductIdentifier());
        rssInfoActivity.putExtra("guideId", getGuide().getGuideId());
        rssInfoActivity.putExtra("actionbarTitle", rssItem.getTitle());

        return rssInfoActivity;
    }

    public void onEventMainThread(RssClicked rssClicked) {
        startActivity(createIntentOnClickItem(rssClicked.rssItem));
    }

    /**
     * Any running request is cancelled and the list cleared before the new fetch, so items from
     * two loads never mix.
     */
    public void showFeed() {
        cancelLoading();
        view.showLoading(true);

        view.clearFeeds();

        rssRequestTask = new RssRequest(dataUrl);
        rssRequestTask.execute();
    }

    public void onEventMainThread(RssLoaded rssLoaded) {
        // Other error codes show no message but still fall through to hide the spinner and clear
        // the task.
        if (rssLoaded.getErrCode() == RssLoaded.ERROR_CODE.SUCCESS) {
            view.addRssItems(rssLoaded.getRssItems());
        }
        else if (rssLoaded.getErrCode() == RssLoaded.ERROR_CODE.INVALID_URL) {
            Toast.makeText(getActivity(), getString(R.string.RSS_INVALID_URL), Toast.LENGTH_SHORT).show();
        }
        else if (rssLoaded.getErrCode() == RssLoaded.ERROR_CODE.NO_CONNECTION) {
            Toast.makeText(getActivity(), getString(R.string.NO_DATA_CONNECTION), Toast.LENGTH_SHORT).show();
        }
        view.showLoading(false);
        // Clearing the task lets the next showFeed or onCreateView check start a new request.
        rssRequestTask = null;
    }


}
