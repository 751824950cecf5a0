/*
 * Shows one message picked by the fragment arguments and keeps it current. When the view is
 * created it loads the message, marks it read, cancels its system notification and posts
 * MessagesUpdated. While the view exists it reloads the message on every MessagesUpdated event,
 * including the one it posts itself. If the message cannot be found, a toast is shown and the host
 * activity is finished. The "mark as unread" menu item clears the read flag, closes the screen and
 * posts MessagesUpdated so other screens can refresh.
 */
package com.sydato.android.app.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.sydato.android.R;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.component.DateTimeTextView;

import de.greenrobot.event.EventBus;

public class MessageFragment extends GuideFragment {

    private Guide guide;
    private GuidebookDatabase db;
    private MessageDao messageDao;
    private Message message;
    private TextView textView;
    private DateTimeTextView timestamp;
    private TextView authorView;
    private ImageView authorImage;
    private TextView titleView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A show-as-action value of Menu.NONE (0) keeps "mark as unread" in the overflow menu
        // rather than on the action bar.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.unread, Menu.NONE, R.string.MESSAGE_MARK_AS_UNREAD), Menu.NONE);
        // The avatar menu is added only when the build enables login.
        if(Build.isLoginEnabled(getContext())) {
            inflater.inflate(R.menu.avatar_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guide = new GuideParams(getArguments()).getGuide();
        db = new GuidebookDatabase(getActivity());
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        textView = (TextView) view.findViewById(androidx.media.R.id.text);
        timestamp = (DateTimeTextView) view.findViewById(R.id.timestamp);
        authorView = (TextView) view.findViewById(R.id.author);
        authorImage = (ImageView) view.findViewById(androidx.media.R.id.icon);
        titleView = (TextView) view.findViewById(androidx.media.R.id.title);
        // refresh() must run first because it sets messageDao and message, which the following
        // lines use. Because registration comes before the post, this fragment also receives its
        // own MessagesUpdated event and refreshes once more.
        try {
            refresh();
            EventBus.getDefault().register(this);
            message.setHasRead(true);
            messageDao.update(message);
            // The notification is cancelled under the message id, narrowed to int in
            // cancelNotification.
            cancelNotification(message.getId());
            new MessagesUpdated().post();
        } catch(MessageNotFoundException e) {
            failMessageNotFound();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so views can
     * be updated directly.
     */
    public void onEventMainThread(MessagesUpdated messages) {
        try {
            refresh();
        } catch(MessageNotFoundException e) {
            failMessageNotFound();
        }
    }

    private void failMessageNotFound() {
        Toast.makeText(getActivity(), "Message does not exist.", Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

    /**
     * Opens a new app session and reads the message again from the arguments, so changes saved
     * elsewhere appear on the next event.
     */
    private void refresh() {
        messageDao = db.newAppSession().getMessageDao();
        message = getMessage();
        textView.setText(message.getText());
        timestamp.setDate(message.getPostDate());
        authorView.setText(message.getAuthor());
        titleView.setText(message.getTitle());
        authorImage.setImageBitmap(getIcon());
    }

    /**
     * Message.fromBundle returns null when no message matches. That case becomes an unchecked
     * exception, so each caller handles it in one catch.
     */
    private Message getMessage() {
        Message msg = Message.fromBundle(getArguments(), messageDao);
        if(msg == null) {
            throw new MessageNotFoundException();
        }
        return msg;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.unread) {
            return markAsUnread();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves the unread flag, finishes the activity, then posts MessagesUpdated so list screens can
     * update their unread state.
     */
    private boolean markAsUnread() {
        message.setHasRead(false);
        messageDao.update(message);
        getActivity().finish();
        new MessagesUpdated().post();
        return true;
    }

    private Bitmap getIcon() {
        // The image is the guide bundle's logo.png, looked up by product identifier, not an image
        // per author.
        return GuideBundleFactory.get(guide.getProductIdentifier(), getActivity()).getBitmap("logo.png");

    }

    private void cancelNotification(long id) {
        NotificationManager notificationManager= (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The long id is cast to int, so only its low 32 bits identify the notification.
        notificationManager.cancel((int) id);
    }

    /**
     * Unchecked, so refresh() and getMessage() need no throws clause. It is caught only inside
     * this class.
     */
    private static class MessageNotFoundException extends RuntimeException {
        MessageNotFoundException() {
            super("Message not found.");
        }
    }
}
