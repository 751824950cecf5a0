/*
 * Feeds a list view with one inbox's messages, queried through greenDAO. refresh rebuilds the
 * cached list from the database and notifies the list. The query filters by the inbox id, and also
 * by unread status when unreadOnly is set, and sorts by post date. setAll and setUnread switch the
 * filter and then refresh. Until refresh is first called the list is empty. getView recycles cells
 * and binds the title, text and date of each message.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.ui.component.DateTimeTextView;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored messages of one inbox, newest first: all of them, or only the unread ones. Each cell
 * carries a Row tag naming its message; unread titles are bold.
 */
public class MessageAdapter extends BaseAdapter {

    private final int inboxId;
    private final MessageDao messageDao;
    private final Context context;
    /**
     * Set only by setAll and setUnread, and read only at the next refresh.
     */
    private boolean unreadOnly;
    private List<Message> messages = new ArrayList<>();

    public MessageAdapter(int inboxId, MessageDao messageDao, Context context) {
        this.inboxId = inboxId;
        this.messageDao = messageDao;
        this.context = context;
    }

    /**
     * Reads the messages again from the database.
     */
    public void refresh() {
        // A second where call adds an AND condition, so unread mode narrows the inbox query
        // instead of replacing it.
        QueryBuilder<Message> query = messageDao.queryBuilder().where(MessageDao.Properties.Inbox.eq(inboxId));
        if (unreadOnly) {
            query.where(MessageDao.Properties.HasRead.eq(false));
        }
        messages = query.orderDesc(MessageDao.Properties.PostDate).list();
        notifyDataSetChanged();
    }

    public void setAll() {
        unreadOnly = false;
        refresh();
    }

    public void setUnread() {
        unreadOnly = true;
        refresh();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.message_cell, parent, false);
        }
        Message message = getItem(position);
        TextView title = view.findViewById(R.id.messageTitle);
        title.setText(message.getTitle());
        // A null read flag fails the TRUE comparison, so such a message counts as unread and its
        // title shows bold.
        title.setTypeface(null, Boolean.TRUE.equals(message.getHasRead()) ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) view.findViewById(R.id.messageText)).setText(message.getText());
        ((DateTimeTextView) view.findViewById(R.id.messageDate)).setDate(message.getPostDate());
        // The tag is set on every bind because a recycled cell would otherwise keep the previous
        // message's id.
        view.setTag(new Row(message.getId()));
        return view;
    }

    public static class Row {
        private final long messageId;

        Row(long messageId) {
            this.messageId = messageId;
        }

        public long getMessageId() {
            return messageId;
        }
    }
}
