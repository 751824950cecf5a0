package com.sydato.android.identity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * The foot of the guide's drawer: the signed-in attendee's name, the same in every guide; hidden
 * while nobody is signed in.
 */
public class AttendeeFooterView extends TextView {

    public AttendeeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuideId(long guideId) {
        User user = GlobalsUtil.CURRENT_USER;
        if (user == null) {
            setVisibility(GONE);
        } else {
            setText(user.getName(getContext()));
            setVisibility(VISIBLE);
        }
    }
}
