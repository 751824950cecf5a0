/*
 * Shows contact details on a profile only to the user themself or to an active connection.
 * setContent hides the whole view for anyone else and fills one row per detail. Empty rows are
 * hidden, and the whole view is hidden too when every row is empty. The rows are looked up in
 * onFinishInflate, so setContent must run after inflation.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.User;

/**
 * The user's e-mail, phone and website. Only the user and the user's connections see them.
 */
public class PublicProfileContactInfoView extends LinearLayout {
    private TextView email;
    private TextView phone;
    private TextView website;

    public PublicProfileContactInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        email = (TextView) findViewById(R.id.contactEmail);
        phone = (TextView) findViewById(R.id.contactPhone);
        website = (TextView) findViewById(R.id.contactWebsite);
    }

    public void setContent(User user, boolean isCurrentUser) {
        boolean connected = user instanceof AttendeeConnection
                && ((AttendeeConnection) user).getConnectionStatus() == AttendeeConnection.ConnectionStatus.ACTIVE;
        if (user == null || !(isCurrentUser || connected)) {
            setVisibility(GONE);
            return;
        }

        // The profile's contact e-mail is used when it is non-empty; otherwise the account e-mail
        // is shown.
        String contactEmail = user.getAppProfile() != null && !TextUtils.isEmpty(user.getAppProfile().getContactEmail())
                ? user.getAppProfile().getContactEmail() : user.getEmail();
        boolean shown = setRow(email, contactEmail);
        // The non-short-circuit |= updates every row, even after an earlier row has already turned
        // out visible.
        shown |= setRow(phone, user.getPhoneNumber());
        shown |= setRow(website, user.getAppProfile() != null ? user.getAppProfile().getWebsite() : null);
        setVisibility(shown ? VISIBLE : GONE);
    }

    private static boolean setRow(TextView row, String value) {
        row.setText(value);
        row.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
        return !TextUtils.isEmpty(value);
    }
}
