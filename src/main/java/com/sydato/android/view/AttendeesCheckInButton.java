/*
 * Provides a footer button that toggles the current user's attendance for the guide whose id is in
 * GlobalsUtil.GUIDE_ID. A tap, or a CheckInRequestEvent from the event bus, runs performCheckIn.
 * That method either queues a SetAttendance request for the opposite of the current state, or
 * starts sign-up for result; a successful login result then queues a check-in through
 * activityObserver. While a request runs, the button shows a spinner and an interim label. The
 * final label and colors are applied only in refresh, which runs when CurrentUserAttendingEvents
 * notifies its observer. Bus and observer registrations follow window attach and detach.
 */
package com.sydato.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.attendees.CurrentUserAttendingEvents;
import com.sydato.attendees.ToggleCheckInBannerEvent;
import com.sydato.attendees.checkin.CheckInRequest;
import com.sydato.attendees.event.AttendeeSearchFinished;
import com.sydato.attendees.event.AttendeeSearchStarted;
import com.sydato.attendees.event.CheckInRequestEvent;
import com.sydato.models.ErrorResponse;
import com.sydato.models.ServerResponseImpl;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.RequestQueue;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.RippleUtil;
import com.sydato.util.SmartObserver;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

public class AttendeesCheckInButton extends RelativeLayout implements AppThemeThemeable{

    /**
     * Request code shared by the sign-up launch in performCheckIn, the SSO splash relaunch and the
     * check in onActivityResult; all three must agree for a login result to lead to a check-in.
     */
    private static final int LOGIN_REQUEST_CODE = 10;
        
    private ProgressBar checkInButtonProgressBar;

    /**
     * Registered with the hosting activity in the constructor, so it sees that activity's results.
     * After a successful login it requests attendance true rather than toggling, and it does
     * nothing while GUIDE_ID is 0.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK && GlobalsUtil.GUIDE_ID != 0) {

                RequestQueue.getInstance().queue(new CheckInRequest.SetAttendance(AttendeesCheckInButton.this.getContext(), (int) GlobalsUtil.GUIDE_ID, true) {

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        // A null errorResponse, an error that consumeNotAuthorizedError does not
                        // take, or a non-gated client all fall to the default handling.
                        // consumeNotAuthorizedError is evaluated before isGatedSSOClient, so it
                        // runs for every non-null error, even on non-gated clients.
                        if (!(errorResponse != null && AccountUtil.consumeNotAuthorizedError(AttendeesCheckInButton.this.getContext(), errorResponse, true) && AccountUtil.isGatedSSOClient())) {
                            super.onError(errorResponse);
                        } else {
                            // The SSO splash is started from the hosting activity with the same
                            // request code, so a successful SSO login comes back
                            // through LOGIN_REQUEST_CODE again.
                            ObservableActivity observableActivity = (ObservableActivity) AttendeesCheckInButton.this.getContext();
                            SSOLoginSplashActivity.startForResultCurrentSpace(observableActivity, LOGIN_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onSuccess(ServerResponseImpl result) {
                        super.onSuccess(result);
                    }
                });

            }
            // Every result, matched or not, is still passed to the base implementation, and its
            // answer is returned.
            return super.onActivityResult(requestCode, resultCode, data);
        }

    };
    private TextView checkinButtonText;
    private ImageView checkInButtonCheckIcon;
    private View checkInButtonKeyline;

    /**
     * The hosting activity, or null in the layout editor; at runtime the context must be an
     * ObservableActivity or the constructor's cast fails.
     */
    private final ObservableActivity activity;

    /**
     * Each color has a Selected variant, used while the user is checked in, and a plain one used
     * otherwise. All six start from resources and may be replaced by applyTheme, which stores them
     * without redrawing; new values show at the next refresh or performCheckIn.
     */
    @ColorInt
    private int buttonFooterTextSelected;

    @ColorInt
    private int buttonFooterText;

    @ColorInt
    private int buttonFooterBgdSelected;

    @ColorInt
    private int buttonFooterBgd;

    @ColorInt
    private int buttonFooterKeylineSelected;

    @ColorInt
    private int buttonFooterKeyline;

    /**
     * The set passed in is ignored; attendance is reread through getCheckedIn on every
     * notification.
     */
    private SmartObserver<HashSet> currentUserAttendingEventsSmartObserver = new SmartObserver<HashSet>() {
        @Override
        public void update(HashSet data) {
            refresh();
        }
    };

    public AttendeesCheckInButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Everything that needs a real activity is skipped in the layout editor, whose context is
        // not an ObservableActivity.
        if (!isInEditMode()) {
            activity = (ObservableActivity) getContext();
            activity.activityObservable.register(activityObserver);
            // Sets the whole window to adjust nothing, so a soft keyboard neither resizes nor pans
            // the window holding this button.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            activity = null;
        }

        buttonFooterTextSelected = ContextCompat.getColor(context, R.color.button_footer_text_selected);
        buttonFooterText = ContextCompat.getColor(context, R.color.button_footer_text);
        buttonFooterBgdSelected = ContextCompat.getColor(context, R.color.button_footer_bgd_selected);
        buttonFooterBgd = ContextCompat.getColor(context, R.color.button_footer_bgd);
        buttonFooterKeylineSelected = ContextCompat.getColor(context, R.color.button_footer_keyline_selected);
        buttonFooterKeyline = ContextCompat.getColor(context, R.color.button_footer_keyline);

    }

    /**
     * Returns false whenever GUIDE_ID is 0, without looking up attendance.
     */
    private boolean getCheckedIn() {
        return GlobalsUtil.GUIDE_ID != 0 && CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID);
    }

    /**
     * Redraws from current attendance. For example, when checked in it shows the ATTENDING label,
     * the Selected colors and the CHECK_OUT content description, which names the action a tap
     * would take rather than the state.
     */
    private void refresh() {

        checkInButtonProgressBar.setVisibility(GONE);
        boolean checkedIn = getCheckedIn();

        checkinButtonText.setText(getContext().getString(checkedIn ? R.string.ATTENDING : R.string.CHECK_IN_TO_THIS_GUIDE));
        // Hides the label from accessibility services, so the content description set on the whole
        // button is read instead.
        checkinButtonText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        checkinButtonText.setTextColor(checkedIn ? buttonFooterTextSelected : buttonFooterText);

        checkInButtonCheckIcon.setColorFilter(checkedIn ? buttonFooterTextSelected : buttonFooterText);

        checkInButtonKeyline.setBackgroundColor(checkedIn ? buttonFooterKeylineSelected : buttonFooterKeyline);

        RippleUtil.setBackgroundCompat(this,
                checkedIn ? buttonFooterBgdSelected : buttonFooterBgd,
                -1, -1, 0f, 0);

        setContentDescription(getContext().getString(checkedIn ? R.string.CHECK_OUT_OF_THIS_GUIDE : R.string.CHECK_IN_TO_THIS_GUIDE));

        // Re-enables the button that performCheckIn disabled while its request ran.
        setEnabled(true);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        buttonFooterTextSelected = theme.get(ThemeColor.BUTTON_FOOTER_TEXT_SELECTED);
        buttonFooterText = theme.get(ThemeColor.BUTTON_FOOTER_TEXT);
        buttonFooterBgdSelected = theme.get(ThemeColor.BUTTON_FOOTER_BGD_SELECTED);
        buttonFooterBgd = theme.get(ThemeColor.BUTTON_FOOTER_BGD);
        buttonFooterKeylineSelected = theme.get(ThemeColor.BUTTON_FOOTER_KEYLINE_SELECTED);
        buttonFooterKeyline = theme.get(ThemeColor.BUTTON_FOOTER_KEYLINE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // Paired with the unregistration in onDetachedFromWindow, so bus events and attendance
        // updates arrive only while the view is attached.
        EventBus.getDefault().register(this);
        CurrentUserAttendingEvents.getInstance().addObserver(currentUserAttendingEventsSmartObserver);
    }

    @Override
    protected void onDetachedFromWindow() {

        EventBus.getDefault().unregister(this);
        CurrentUserAttendingEvents.getInstance().deleteObserver(currentUserAttendingEventsSmartObserver);

        super.onDetachedFromWindow();
    }

    /**
     * Lets other components start the same flow as a tap; EventBus delivers it on the main thread,
     * where the view updates must run.
     */
    public void onEventMainThread(CheckInRequestEvent event) {
        performCheckIn();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkinButtonText = (TextView) findViewById(R.id.checkInButtonText);
        checkInButtonProgressBar = (ProgressBar) findViewById(R.id.checkInButtonLoading);
        checkInButtonCheckIcon = (ImageView) findViewById(R.id.checkInButtonCheckIcon);
        // Gives the icon its unchecked tint before refresh has first run.
        checkInButtonCheckIcon.setColorFilter(getContext().getResources().getColor(R.color.button_footer_text));
        checkInButtonKeyline = findViewById(R.id.checkInButtonKeyline);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performCheckIn();
            }
        });
    }

    public void performCheckIn() {
        // Prompt for login if not logged-in and not on a gated SSO client.
        if(AccountUtil.isGatedSSOClient() || BaseSessionState.getInstance().isUserLoggedIn()) {
            //Hide the banner after clicking 'Check in' button.
            EventBus.getDefault().post(new ToggleCheckInBannerEvent(false));
            // Read once so the spinner color, the interim label and the requested value all refer
            // to the same state. For example, when checked in it shows CHECKING_OUT and requests
            // attendance false.
            final boolean checkedIn = getCheckedIn();

            // Stays disabled until refresh runs after the attendance data changes, so further taps
            // do not queue more requests.
            setEnabled(false);
            checkInButtonProgressBar.getIndeterminateDrawable().setColorFilter(
                    checkedIn ? buttonFooterTextSelected : buttonFooterText, PorterDuff.Mode.SRC_IN);
            checkInButtonProgressBar.setVisibility(VISIBLE);
            checkinButtonText.setText(checkedIn ? R.string.CHECKING_OUT : R.string.CHECKING_IN);

            RequestQueue.getInstance().queue(new CheckInRequest.SetAttendance(getContext(), (int) GlobalsUtil.GUIDE_ID, !checkedIn) {
                @Override
                public void onSuccess(ServerResponseImpl result) {
                    super.onSuccess(result);
                    // Tells bus listeners that the current user's data changed after a successful
                    // toggle.
                    EventBus.getDefault().post(new CurrentUserUpdatedEvent());
                }
            });
        } else {
            // Requires the context to be an Activity; the login result returns to activityObserver
            // under LOGIN_REQUEST_CODE.
            final Activity context = (Activity) getContext();
            SignUpForkActivity.startForResult(context, LOGIN_REQUEST_CODE);
        }
    }

    /**
     * Hidden while an attendee search runs and shown again when AttendeeSearchFinished arrives.
     */
    public void onEventMainThread(AttendeeSearchStarted event) {
        setVisibility(GONE);
    }

    public void onEventMainThread(AttendeeSearchFinished event) {
        setVisibility(VISIBLE);
    }
}
