/*
 * Maps a module name from a guide URI to the factory that builds the intent for that module's
 * screen. Callers use the static createIntent, which looks the name up in a shared table and
 * throws CouldNotCreateIntentException for unknown names. The chosen factory's createBaseIntent
 * builds the intent. Then each URI query parameter is copied onto it as a string extra, except an
 * empty or "None" dataSource.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.admin.AdminActivity;
import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.android.admin.support.AdminSupportActivity;
import com.sydato.android.app.activity.ExternalAppActivity;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.TwitterActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.controller.AlbumIntentFactory;
import com.sydato.android.controller.EventIntentFactory;
import com.sydato.android.controller.PoiIntentFactory;
import com.sydato.android.feature.photos.PhotoIntentFactory;
import com.sydato.android.identity.IdentityActivity;
import com.sydato.android.identity.util.IdentityIntentFactory;
import com.sydato.android.schedule.ScheduleIntentFactory;
import com.sydato.android.session_verification.AttendanceRecordActivity;
import com.sydato.android.session_verification.AttendanceVerificationActivity;
import com.sydato.android.session_verification.EmailVerificationActivity;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.survey.SurveyActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply only createBaseIntent, and the private createIntent adds the parameter copying
 * for every factory in the table.
 */
public abstract class ModuleIntentFactory {

    /**
     * Built once when the class loads. Aliases such as info and poi each get their own instance of
     * the same factory type. Names are matched exactly, including case, as in googleMaps.
     */
    private static final Map<String, ModuleIntentFactory> FACTORIES = new HashMap<String, ModuleIntentFactory>() {{
        put("event", new EventIntentFactory());
        put("map", new MapIntentFactory());
        put("maps", new MapIntentFactory());
        put("album", new AlbumIntentFactory());
        put("photos", new AlbumIntentFactory());
        put("photo", new PhotoIntentFactory());
        put("info", new PoiIntentFactory());
        put("poi", new PoiIntentFactory());
        put("pois", new NewIntentFactory(PoisActivity.class));
        put("list", new NewIntentFactory(PoisActivity.class));
        put("exhibitors", new NewIntentFactory(PoisActivity.class));
        put("exhibitor", new NewIntentFactory(PoisActivity.class));
        put("twitter", new NewIntentFactory(TwitterActivity.class));
        put("web", new ProductIdentifierIntentFactory(WebActivity.class));
        put("feedback", new ProductIdentifierIntentFactory(WebActivity.class));
        put("calendar", new ScheduleIntentFactory());
        put("schedule", new ScheduleIntentFactory());
        put("task", new NewIntentFactory(TodoActivity.class));
        put("rss", new NewIntentFactory(RssActivity.class));
        put("scanner", new IdentityIntentFactory());
        put("messages", new MessageIntentFactory());
        put("message", new NewIntentFactory(MessageActivity.class));
        // InboxFragment reads the inbox id as the String argument "i".
        put("inbox", new NewIntentFactory(InboxActivity.class) {
            @Override
            protected String getIdString() {
                return "i";
            }

            @Override
            protected boolean castIdToString() {
                return true;
            }
        });
        put("pdf", new OpenPdfIntentFactory());
        // This entry reuses whatever instance GmapsFactory.get returns instead of constructing a
        // new one.
        put("googleMaps", GmapsFactory.get());
        put("attendees", new NewIntentFactory(AttendeesActivity.class));
        put("notes", new NewIntentFactory(NotesActivity.class));
        put("externalApp", new NewIntentFactory(ExternalAppActivity.class));
        put("tour", new NewIntentFactory(TourActivity.class));
        put("menuitemcards", new NewIntentFactory(MenuItemCardHomeActivity.class));
        put("guidefeed", new NewIntentFactory(FeedActivity.class));
        put("sessions", new NewIntentFactory(AdminSessionsActivity.class));
        put("admin", new NewIntentFactory(AdminActivity.class));
        put("support", new NewIntentFactory(AdminSupportActivity.class));
        put("consent-view", new PrivacyConsentIntentFactory());
        put("survey", new NewIntentFactory(SurveyActivity.class));
        put("attendee-badge", new NewIntentFactory(IdentityActivity.class));
        put("attendance-verification", new NewIntentFactory(AttendanceVerificationActivity.class));
        put("attendance-record", new NewIntentFactory(AttendanceRecordActivity.class));
        put("verify-attendance", new NewIntentFactory(EmailVerificationActivity.class));
        put("chat", new ChatIntentFactory());
    }};

    /**
     * Private and final, so subclasses cannot skip the parameter copy; within this class only the
     * static createIntent calls it.
     */
    private final Intent createIntent(GuideUri uri, Context context) {
        Intent intent = this.createBaseIntent(uri, context);
        // A factory that opens its screen later (a PDF still downloading) gives no intent.
        if (intent != null) {
            // Parameters are added after the base intent is built, so a query parameter whose key
            // matches an extra the factory set, such as id, replaces that extra.
            ModuleIntentFactory.transferParameters(uri, intent);
        }
        return intent;
    }

    private static void transferParameters(GuideUri uri, Intent intent) {
        // Every value is put as a String, so screens that read a numeric extra from a query
        // parameter must parse it.
        for (String key : uri.parameters.getKeys()) {
            String value = uri.parameters.get(key);
            // A "None" or empty dataSource is dropped instead of forwarded; for
            // ?dataSource=None&x=1 only x reaches the intent.
            if (key.equals("dataSource") && (value.equals("None") || TextUtils.isEmpty(value))) {
              continue;
            }

            intent.putExtra(key, value);
        }
    }

    /**
     * May return null, and the null passes through to the caller without parameters being copied.
     */
    protected abstract Intent createBaseIntent(GuideUri uri, Context context);

    public static Intent createIntent(GuideUri uri, String moduleName, Context context) {
        // Checking before get makes an unknown name raise this exception rather than a
        // NullPointerException from calling createIntent on null.
        if (!ModuleIntentFactory.FACTORIES.containsKey(moduleName)) {
            throw new CouldNotCreateIntentException("Module '" + moduleName + "' does not exist.");
        }
        return ModuleIntentFactory.FACTORIES.get(moduleName).createIntent(uri, context);
    }
}
