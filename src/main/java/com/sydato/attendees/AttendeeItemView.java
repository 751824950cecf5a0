/*
 * Binds a User to a row of avatar, name and job line. onFinishInflate looks up the three child
 * views, so setItem works only after inflation. A null user gives an empty name and hides the job
 * line.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.models.User;
import com.sydato.ui.component.CircularUserImageView;

/**
 * An attendee row: avatar, name, and position and company.
 */
public class AttendeeItemView extends LinearLayout {

    /**
     * Receives what a row's controls do to its user.
     */
    public interface ItemActionListener {
    }

    /**
     * The small avatar suits slow networks and lower densities.
     */
    protected boolean loadSmallImage = true;

    private CircularUserImageView avatar;
    private TextView name;
    private TextView job;

    public AttendeeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatar = (CircularUserImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        job = (TextView) findViewById(R.id.job);
    }

    public void setItem(User user) {
        avatar.setUser(user);
        name.setText(user != null ? user.getName(getContext()) : "");

        // With both values set, the job line is built from the POSITION_AT_COMPANY string
        // resource; otherwise it is whichever value is non-empty. For example, position "Editor"
        // with an empty company gives "Editor". With neither value it stays null, and the next
        // lines hide the view.
        String jobText = null;
        if (user != null && user.getAppProfile() != null) {
            String position = user.getAppProfile().getPosition();
            String company = user.getAppProfile().getCompany();
            if (!TextUtils.isEmpty(position) && !TextUtils.isEmpty(company)) {
                jobText = getResources().getString(R.string.POSITION_AT_COMPANY, position, company);
            } else {
                jobText = !TextUtils.isEmpty(position) ? position : company;
            }
        }
        job.setText(jobText);
        job.setVisibility(TextUtils.isEmpty(jobText) ? GONE : VISIBLE);
    }
}
