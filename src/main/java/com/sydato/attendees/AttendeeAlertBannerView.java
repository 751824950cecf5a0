/*
 * Banner asking the signed-in user to complete their profile. Its text and avatar are filled in
 * only while shouldShowAlertBanner holds. While attached to a window, it observes the current
 * user's attending events and refreshes on each change. Either button stores a preference that
 * makes shouldShowAlertBanner false from then on and posts an AttendeeAlertBannerClicked event;
 * the update button also opens the profile settings screen.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.attendees.event.AttendeeAlertBannerClicked;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.SmartObserver;
import com.sydato.util.router.UriLauncher;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

public class AttendeeAlertBannerView extends RelativeLayout {

    private View mAvatar;
    private ImageView mAvatarImage;
    private View mAvatarEmpty;
    private View mButtonLater;
    private View mButtonUpdateNow;
    private TextView mBannerText;

    private Context mContext;

    /**
     * Refreshes whenever the attending events change, because attendance at the current guide is
     * one of the display conditions.
     */
    private SmartObserver<HashSet> currentUserAttendingEventsSmartObserver = new SmartObserver<HashSet>() {
        @Override
        public void update(HashSet attendingEvents) {
            refresh();
        }
    };

    public AttendeeAlertBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Checks if the user has specified their name, avatar, company and title
     */
    private static boolean isUserProfileComplete(User user) {
        // A null user counts as incomplete. The && order makes sure the app profile is non-null
        // before its company and position are read.
        return user != null
                && !TextUtils.isEmpty(user.getFirstName())
                && !TextUtils.isEmpty(user.getLastName())
                && !TextUtils.isEmpty(user.getAvatar())
                && user.getAppProfile() != null
                && !TextUtils.isEmpty(user.getAppProfile().getCompany())
                && !TextUtils.isEmpty(user.getAppProfile().getPosition());
    }

    private void refresh() {
        // When the conditions fail, nothing here changes or hides the banner.
        if (shouldShowAlertBanner(mContext)) {
            if (GlobalsUtil.CURRENT_USER != null) {
                // Without an avatar, the text asks for an image and contact details. With one, it
                // asks for contact details only and the image is loaded into mAvatarImage.
                if (TextUtils.isEmpty(GlobalsUtil.CURRENT_USER.getAvatar())) {
                    mBannerText.setText(getContext().getString(R.string.ATTENDEES_UPDATE_PROFILE_BANNER_IMAGE_AND_CONTACT));
                } else {
                    mBannerText.setText(getContext().getString(R.string.ATTENDEES_UPDATE_PROFILE_BANNER_CONTACT));
                    ActionBarUtil.setAvatar(getContext(),
                            mAvatarImage,
                            GlobalsUtil.CURRENT_USER.getAvatar(),
                            GlobalsUtil.CURRENT_USER.getFirstName());
                }

                // Exactly one of the avatar view and its empty placeholder is visible.
                mAvatar.setVisibility(TextUtils.isEmpty(GlobalsUtil.CURRENT_USER.getAvatar()) ? View.GONE : View.VISIBLE);
                mAvatarEmpty.setVisibility(TextUtils.isEmpty(GlobalsUtil.CURRENT_USER.getAvatar()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static boolean shouldShowAlertBanner(Context context) {
        // Checks run in order and stop at the first false. The dismissal preference comes first,
        // then the user and login. A positive guide id is required before attendance is looked up
        // for it. Profile completeness is checked last.
        return !SharedPreferencesUtil.getBooleanPreference(context, "attendee_alert_banner_shown")
                && GlobalsUtil.CURRENT_USER != null
                && BaseSessionState.getInstance().isUserLoggedIn()
                && GlobalsUtil.GUIDE_ID > 0
                && CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)
                && !isUserProfileComplete(GlobalsUtil.CURRENT_USER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor preview, registration with the singleton is skipped.
        if (isInEditMode()) {
            return;
        }

        CurrentUserAttendingEvents.getInstance().addObserver(currentUserAttendingEventsSmartObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the observer before detaching keeps the singleton from holding, and refreshing,
        // a view that is gone.
        CurrentUserAttendingEvents.getInstance().deleteObserver(currentUserAttendingEventsSmartObserver);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Editor previews skip view lookup and listeners, so refresh never runs there.
        if (isInEditMode()) {
            return;
        }

        mAvatar = findViewById(R.id.avatar);
        mAvatarImage = (ImageView) findViewById(R.id.avatarImage);
        mAvatarEmpty = findViewById(R.id.avatarEmpty);
        mButtonLater = findViewById(R.id.buttonLater);
        mButtonUpdateNow = findViewById(R.id.buttonUpdateNow);

        mButtonLater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the flag makes shouldShowAlertBanner false from now on; the event lets
                // subscribers react to the dismissal.
                SharedPreferencesUtil.setPreference(
                        mContext,
                        "attendee_alert_banner_shown",
                        true,
                        SharedPreferencesUtil.PREF_TYPE.BOOLEAN
                );

                EventBus.getDefault().post(new AttendeeAlertBannerClicked());
            }
        });
        mButtonUpdateNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens profile settings, then records the same dismissal as the Later button.
                UriLauncher.launch("gb://profile/settings", getContext());

                SharedPreferencesUtil.setPreference(
                        mContext,
                        "attendee_alert_banner_shown",
                        true,
                        SharedPreferencesUtil.PREF_TYPE.BOOLEAN
                );

                EventBus.getDefault().post(new AttendeeAlertBannerClicked());
            }
        });

        mBannerText = (TextView) findViewById(R.id.bannerText);

        // refresh dereferences mBannerText and the avatar views, so it must run after every lookup
        // above.
        refresh();
    }
}
