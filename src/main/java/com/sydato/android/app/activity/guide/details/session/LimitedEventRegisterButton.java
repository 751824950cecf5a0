/*
 * While attached, it listens for MyScheduleUpdateEvent and shows either a disabled Registered
 * label or Register, based on the local schedule. A tap checks sign-in, posts LoadingEvent(true),
 * and sends the session id and the guide's product identifier to the registration API. Every
 * outcome first posts LoadingEvent(false). A successful reply goes to onRegistrationResponse,
 * which may store the returned schedule item and post MyScheduleUpdateEvent, and that event is
 * what refreshes this button and any other listener.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.persistence.MySchedulesModifier;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The register button of a session with limited places (needs a LimitedSessionDetailsContext).
 * Registering needs a signed-in user; the server answers registered, full, clashing with a
 * session the user is registered for (shown in a ScheduleConflictDialog, whose "continue" drops
 * that registration so the user can register here), or outside the registration window.
 */
public class LimitedEventRegisterButton extends Button {

    private final LimitedSessionDetailsContext context;

    public LimitedEventRegisterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Throws ClassCastException unless the view is inflated with a
        // LimitedSessionDetailsContext.
        this.context = (LimitedSessionDetailsContext) context;
        setOnClickListener(v -> register());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, and the refresh
        // catches changes made while detached.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(MyScheduleUpdateEvent event) {
        refresh();
    }

    private void refresh() {
        boolean registered = ScheduleUtil.isRegistered(context, context.session.getId());
        setText(registered ? R.string.REGISTERED : R.string.REGISTER);
        // Once registered, the button is disabled so no second request is sent from it, and only a
        // refresh that finds no registration enables it again.
        setEnabled(!registered);
    }

    private void register() {
        BaseSessionState session = BaseSessionState.getInstance();
        // A missing session state and a signed-out user both stop here with a toast, and no
        // request is made.
        if (session == null || !session.isUserLoggedIn()) {
            Toast.makeText(context, R.string.SIGN_IN_TO_ADD_SESSION, Toast.LENGTH_SHORT).show();
            return;
        }
        // Every path through the callbacks below posts LoadingEvent(false), so the loading state
        // started here always ends.
        new LoadingEvent(true).post();
        // The session data is passed with the prefix "JWT " as the call's second argument.
        RetrofitProvider.newBuilderApi(RegistrationApi.class)
                .registerForSession(new RegistrationBody(context.session.getId(), context.guide.getProductIdentifier()), "JWT " + session.getData())
                .enqueue(new Callback<RegistrationResponse>() {
                    @Override
                    public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                        new LoadingEvent(false).post();
                        // An HTTP error or an empty body shows the response's status message, and
                        // nothing is retried.
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        onRegistrationResponse(response.body());
                    }

                    @Override
                    public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                        new LoadingEvent(false).post();
                        // Covers network or conversion failures by showing the throwable's
                        // localized message.
                        Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onRegistrationResponse(RegistrationResponse response) {
        switch (response.getStatus()) {
            // Registered and already-registered both store the returned item with insertOrReplace,
            // so the local schedule matches the server's either way.
            case RegistrationResponse.STATUS_REGISTERED:
            case RegistrationResponse.STATUS_ALREADY_REGISTERED:
                MyScheduleItem item = response.getMyScheduleItem();
                new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().insertOrReplace(item);
                // This post also reaches this button's onEventMainThread, which turns it to a
                // disabled Registered.
                EventBus.getDefault().post(new MyScheduleUpdateEvent());
                Toast.makeText(context, R.string.REGISTERED, Toast.LENGTH_SHORT).show();
                break;
            case RegistrationResponse.STATUS_FULL:
                Toast.makeText(context, R.string.SESSION_FULL, Toast.LENGTH_SHORT).show();
                break;
            case RegistrationResponse.STATUS_CONFLICT:
                ConflictingSessionResponse conflict = response.getConflictingSession();
                // Looks up the conflicting id among this guide's local sessions, and if it isn't
                // found, the dialog gets an empty list.
                GuideEvent conflicting = com.sydato.persistence.Persistence.GUIDE_SESSION.get(context.guide.getId())
                        .getGuideEventDao().load(conflict.getId());
                ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
                dialog.setGuideEvents(conflicting != null ? Collections.singletonList(conflicting) : Collections.emptyList());
                // The conflict comes from the server's reply rather than from the local schedule.
                dialog.setConflictsAreLocal(false);
                dialog.setListener(new ScheduleConflictDialog.Listener() {
                    @Override
                    public void onPositive() {
                        // Only removes the clashing registration, and no new register request is
                        // sent afterwards.
                        MySchedulesModifier.removeConflict(conflict, context, context.guide.getProductIdentifier());
                    }

                    @Override
                    public void onNegative() {
                    }
                });
                dialog.show();
                break;
            default:
                // Any other status, including ones not listed, is shown as registration closed.
                Toast.makeText(context, R.string.REGISTRATION_CLOSED, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
