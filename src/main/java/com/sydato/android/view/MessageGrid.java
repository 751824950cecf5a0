/*
 * Shows one inbox's messages in a grid backed by a MessageAdapter over the message DAO, with a
 * progress view and an empty view around it. update shows the progress view and queues an
 * UpdateMessages request for the guide's product and this inbox. When a MessagesUpdated event
 * arrives, the adapter is refreshed, the grid replaces the progress view, and the empty view is
 * re-evaluated. Tapping a message opens MessageActivity for it.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.android.view.adapter.MessageAdapter;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;

public class MessageGrid {
    private final Guide guide;
    private final GridView messageGrid;
    private final Context context;
    private final DaoSession session;
    private final View progressBar;
    private final LinearLayout emptyView;
    private final int inboxId;
    private final MessageAdapter messageAdapter;

    public MessageGrid(int inboxId, Guide guide, DaoSession session, View view) {
        this.guide = guide;
        this.inboxId = inboxId;

        context = view.getContext();
        this.session = session;
        this.messageGrid = view.findViewById(R.id.message_grid);
        // The empty view's id comes from a different R class than the other views here.
        this.emptyView = view.findViewById(com.sydato.apps.viccc.android.R.id.empty);

        this.progressBar = view.findViewById(R.id.inboxLoading);
        this.messageAdapter = new MessageAdapter(inboxId, session.getMessageDao(), context);
        messageGrid.setAdapter(messageAdapter);
        messageGrid.setOnItemClickListener(messageClickListener);
    }

    private void openMessage(long messageId) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("id", messageId);

        // Adds the guide's id to the intent's extras alongside the message id.
        new GuideParams(guide.getGuideId()).setAsExtras(intent);

        context.startActivity(intent);
    }

    private void refreshEmptyView() {
        // Example: while loading, the grid is GONE, so the empty view stays hidden even with no
        // rows. Once messages are shown and the adapter has none, it appears.
        boolean showEmptyView = (messageGrid.getVisibility() == View.VISIBLE) && messageAdapter.isEmpty();
        emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
    }

    private void showLoading() {
        messageGrid.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showMessages() {
        messageGrid.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Touches views, so it must run on the main thread.
     */
    public void onEventMainThread(MessagesUpdated event) {
        messageAdapter.refresh();
        showMessages();
        refreshEmptyView();
    }

    public void setAll() {
        messageAdapter.setAll();
        refreshEmptyView();
    }

    public void setUnread() {
        messageAdapter.setUnread();
        refreshEmptyView();
    }

    public void update() {
        showLoading();
        UpdateMessages update = UpdateMessages.fromProductIdentifier(guide.getProductIdentifier(), inboxId, context);
        update.queue();
    }

    private final AdapterView.OnItemClickListener messageClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each item view must carry a MessageAdapter.Row tag; the message id is read from that
            // tag, not from position or id.
            MessageAdapter.Row row = (MessageAdapter.Row)view.getTag();
            long messageId = row.getMessageId();
            openMessage(messageId);
        }
    };
}
