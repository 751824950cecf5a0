/*
 * Shows the details of one schedule session inside a guide, choosing a DetailsContext that matches
 * what the ids point to: a regular or limited guide event, an ad hoc schedule item, or the guide
 * itself. newInstance packs the ids and flags into the arguments, and onCreate reads them back,
 * resolves the context and makes the guide global. onCreateView then wraps the inflater with that
 * context, filters the layout's views by the context type, and fills in the description and the
 * track divider. While resumed, the fragment listens on the EventBus for updates and deletions of
 * its own ad hoc session and reopens or closes the host activity.
 */
package com.sydato.android.schedule.details.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.activity.Filter;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext;
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.LimitedSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionQuickInfoView;
import com.sydato.android.schedule.adhoc.AdHocSessionDeletedEvent;
import com.sydato.android.schedule.adhoc.AdHocSessionUpdatedEvent;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentButton;
import com.sydato.util.Constants;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class SessionDetailsFragment extends ModuleFragment {

    /**
     * Argument keys; newInstance writes and onCreate reads each value under the same constant, so
     * the strings only need to stay distinct from one another.
     */
    public static String KEY_ID = "guide_id";
    public static String KEY_GUIDE_ID = "session_id";
    public static String KEY_IS_LIMITED = "session_is_limited";
    public static String KEY_IS_ADHOC = "session_is_adhoc";

    /**
     * Set in onCreate from the arguments; id is the session id and is also what incoming ad hoc
     * events are matched against.
     */
    private long guideId;
    private long id;
    private boolean isAdhoc;

    /**
     * inflater starts as the plain inflater from onCreate and is replaced in onCreateView by the
     * context-wrapped one; contentView caches the inflated layout so later onCreateView calls
     * return the same view.
     */
    private ObservableActivity observableActivity;
    private LayoutInflater inflater;
    private ComponentButton editSession;
    private View contentView;
    /**
     * Resolved once in onCreate and not null, since getDetailsContext ends in a
     * GuideDetailsContext fallback.
     */
    private DetailsContext detailsContext;

    // type: 1 = regular session, 4 = limited session
    public static DetailsContext getDetailsContext(Context context, int type, long guideId, long sessionId) {
        // The guide is loaded up front because every context returned below, including the
        // fallback, is built around it.
        final Guide guide = Persistence.GUIDE_SESSION.get(guideId).getGuideDao().load(guideId);

        // A zero session id skips the guide event tables; so does a type other than the two event
        // constants. Both cases go straight to the ad hoc lookup.
        if (sessionId != 0) {
            final DaoSession session = Persistence.GUIDE_SESSION.get(guideId);
            if (type == Constants.TYPE_EVENT) {
                final GuideEvent event = session.getGuideEventDao().load(sessionId);
                if (event != null) {
                    return new SessionDetailsContext(context, guide, event);
                }
            } else if (type == Constants.TYPE_LIMITED_EVENT) {
                final GuideEvent event = session.getGuideEventDao().load(sessionId);
                if (event != null) {
                    return new LimitedSessionDetailsContext(context, guide, event);
                }
            }
        }

        // Reached when no guide event was found or looked up, so an id with no guide event can
        // still resolve to an ad hoc item, wrapped in a GuideEvent so the session context reads it
        // like any other event.
        AdHocScheduleItem scheduleItem =
                ScheduleUtil.getAdHocScheduleItem(context.getApplicationContext(), guideId, sessionId);
        if (scheduleItem != null) {
            return new AdHocSessionDetailsContext(context, guide, new GuideEvent(scheduleItem));
        }

        // When nothing matches, the screen shows guide-level details instead of a session.
        return new GuideDetailsContext(context, guide);
    }

    /**
     * Same lookup as getDetailsContext but returns null instead of the guide fallback, so callers
     * can tell no session was found. Example: sessionId 0 with no ad hoc item gives null here but
     * a GuideDetailsContext there.
     */
    @Nullable
    public static SessionDetailsContext getSessionDetailsContext(Context context, int type, long guideId, long sessionId) {
        final Guide guide = Persistence.GUIDE_SESSION.get(guideId).getGuideDao().load(guideId);

        if (sessionId != 0) {
            final DaoSession session = Persistence.GUIDE_SESSION.get(guideId);
            if (type == Constants.TYPE_EVENT) {
                final GuideEvent event = session.getGuideEventDao().load(sessionId);
                if (event != null) {
                    return new SessionDetailsContext(context, guide, event);
                }
            } else if (type == Constants.TYPE_LIMITED_EVENT) {
                final GuideEvent event = session.getGuideEventDao().load(sessionId);
                if (event != null) {
                    return new LimitedSessionDetailsContext(context, guide, event);
                }
            }
        }

        AdHocScheduleItem scheduleItem =
                ScheduleUtil.getAdHocScheduleItem(context.getApplicationContext(), guideId, sessionId);
        if (scheduleItem != null) {
            return new AdHocSessionDetailsContext(context, guide, new GuideEvent(scheduleItem));
        }

        return null;
    }

    public static SessionDetailsFragment newInstance(long guideId, long sessionId, boolean isLimitedGuide, boolean isAdhoc) {
        SessionDetailsFragment fragment = new SessionDetailsFragment();
        Intent intent = new Intent();
        // GuideParams also writes the guide into the extras; the Intent only carries the extras,
        // whose Bundle becomes the fragment arguments.
        new GuideParams((int) guideId).setAsExtras(intent);
        // The session id goes in as a String, while onCreate reads it back with Util.getLong; the
        // guide id goes in as a long and is read with com.sydato.util.Util.getLong.
        intent.putExtra(KEY_ID, String.valueOf(sessionId));
        intent.putExtra(KEY_GUIDE_ID, guideId);
        // isLimitedGuide is not kept in a field; onCreate uses it only to pick TYPE_LIMITED_EVENT
        // over TYPE_EVENT.
        intent.putExtra(KEY_IS_LIMITED, isLimitedGuide);
        intent.putExtra(KEY_IS_ADHOC, isAdhoc);
        fragment.setArguments(intent.getExtras());

        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Asks the quick info view to set its adapter again after a configuration change; this
        // needs the fragment's view to exist already.
        SessionQuickInfoView sessionQuickInfoView = (SessionQuickInfoView) getView().findViewById(R.id.sessionQuickInfo);
        sessionQuickInfoView.setAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an ObservableActivity or the cast throws; it also serves as the Context
        // for the details lookup.
        observableActivity = (ObservableActivity) getContext();
        inflater = LayoutInflater.from(getContext());

        guideId = com.sydato.util.Util.getLong(KEY_GUIDE_ID, getArguments());
        id = Util.getLong(getArguments(), KEY_ID);

        boolean isLimitedGuide = Util.getBoolean(getArguments(), KEY_IS_LIMITED, false);
        isAdhoc = Util.getBoolean(getArguments(), KEY_IS_ADHOC, false);

        // Resolved here so onCreateView can rely on its type and its inflater wrapper.
        detailsContext = getDetailsContext(
                observableActivity,
                isLimitedGuide ? Constants.TYPE_LIMITED_EVENT : Constants.TYPE_EVENT,
                guideId,
                id
        );

        // Replaces the process-wide guide only when none is set or it belongs to another guide, so
        // later code reading GlobalsUtil sees this fragment's guide.
        if (GlobalsUtil.GUIDE == null || GlobalsUtil.GUIDE_ID != guideId) {
            GlobalsUtil.setGuide(GuideSet.get().getDownloadedWithId((int) guideId));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation runs only once per instance. A second pass would wrap the already
        // wrapped inflater again and register another interceptor.
        if (contentView == null) {
            // The type may hold several types joined by |, which TypeFilter splits.
            String detailsContextType = detailsContext.getType();

            // Wraps the field inflater from onCreate, not the parameter, so every view inflated
            // from here on gets the details context.
            this.inflater = detailsContext.wrap(this.inflater);

            // During inflation, views whose type or exclude attributes do not fit this context
            // type are rejected by the filter.
            LayoutInterceptor.apply(this.inflater, new TypeFilter(detailsContextType));

            contentView = this.inflater.inflate(
                    R.layout.view_event_details,
                    container,
                    false
            );

            editSession = (ComponentButton) contentView.findViewById(R.id.editSession);
            // Only ad hoc sessions get a visible edit button; for others it keeps the layout's own
            // visibility and no listener.
            if (isAdhoc) {
                editSession.setVisibility(View.VISIBLE);
                editSession.setOnClickListener(view ->
                        CreateAdHocEventActivity.start(getContext(), (int) guideId, id));
            }

            // show divider when the session has tracks
            GuideTrackDao trackDao = Persistence.GUIDE_SESSION
                    .get(guideId).getGuideTrackDao();
            // Passes the details context as the Context and always TYPE_EVENT, so for a limited
            // session a plain SessionDetailsContext is built; only its session field is used here.
            SessionDetailsContext context = getSessionDetailsContext(
                    detailsContext,
                    Constants.TYPE_EVENT,
                    guideId,
                    id
            );
            // getSessionDetailsContext returns null when neither a guide event nor an ad hoc item
            // is found, in which case there is no guideEvent to show.
            GuideEvent guideEvent = context != null ? context.session : null;
            if (guideEvent != null) {
                // The description is stored as HTML and rendered in compact mode; a null
                // description leaves the layout's text untouched.
                if (guideEvent.getDescription() != null) {
                    ((TextView) contentView.findViewById(R.id.eventDescription))
                            .setText(Html.fromHtml(guideEvent.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                }
                // The divider appears only when the event has at least one track in this guide's
                // track table.
                if (!ScheduleUtil.getTracks(guideEvent, trackDao).isEmpty()) {
                    contentView.findViewById(R.id.dateTimeDivider)
                            .setVisibility(View.VISIBLE);
                }
            }
        }

        return contentView;
    }

    /**
     * Ignores non-ad hoc screens and events for other session ids. The host activity is finished
     * and relaunched for the same ids with transitions set to none, so the changed item is
     * reloaded without a visible animation.
     */
    public void onEventMainThread(AdHocSessionUpdatedEvent event) {
        if (!isAdhoc || event.getSessionId() != id) return;

        // Removing the sticky event keeps it from being delivered again on the next registerSticky
        // in onResume.
        EventBus.getDefault().removeStickyEvent(event);
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
        Intent intent = EventDetailsActivity.getIntent(
                getContext(),
                (int) guideId,
                id,
                isAdhoc
        );
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is tied to the resumed state; because onResume uses registerSticky, an
        // update or delete posted while paused is still delivered on resume unless it was removed
        // meanwhile.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Closes the host activity when its ad hoc session is deleted, behind the same isAdhoc and id
     * guard as the update handler.
     */
    public void onEventMainThread(AdHocSessionDeletedEvent event) {
        if (!isAdhoc || event.getSessionId() != id) return;

        EventBus.getDefault().removeStickyEvent(event);
        getActivity().finish();
    }

    /**
     * A view passes unless its type attribute names something outside the set or its exclude
     * attribute names something inside it. Example with the set {a, b}: type="a" passes, type="c"
     * is rejected, exclude="b" is rejected, and a view with neither attribute passes.
     */
    private static class TypeFilter implements Filter {

        private final Set<String> typeSet = new HashSet<>();

        /**
         * Linear scan with exact equals, giving the same result as typeSet.contains.
         */
        private boolean setContains(String tagName) {
            for (String typeString : typeSet) {
                if (typeString.equals(tagName)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean allow(String tagName, Context context, AttributeSet attrs) {
            // Read with a null namespace, so only unprefixed type and exclude attributes count;
            // each is compared as a whole value, not split.
            String type = attrs.getAttributeValue(null, "type");
            String exclude = attrs.getAttributeValue(null, "exclude");

            if (type != null && !setContains(type)) {
                return false;
            }

            if (exclude != null && setContains(exclude)) {
                return false;
            }

            return true;
        }

        private TypeFilter(String typeString) {
            // Pattern.quote is needed because | means alternation in a regex; for example "a|b"
            // becomes {a, b}.
            typeSet.addAll(Arrays.asList(typeString.split(Pattern.quote("|"))));
        }

    };
}
