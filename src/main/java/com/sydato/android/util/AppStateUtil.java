/*
 * Drives app-wide state changes: process start, user sign-in, sign-out and token expiry, and
 * opening or closing a guide. onAppCreate wires the persistence, networking, spaces, analytics,
 * chat, push and permission singletons in a fixed order, because later steps read what earlier
 * ones set. The sign-in, sign-out and expiry paths update the shared BaseSessionState token,
 * refresh the API auth handler, and then reset or reload the per-user services. Each of these
 * paths ends by posting events on the default EventBus, so subscribers see state that is already
 * updated.
 */
package com.sydato.android.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.crashlytics.android.Crashlytics;
import com.sydato.analytics.AnalyticsTrackerFactory;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.admin.AdminActivity;
import com.sydato.android.admin.ui.AdminFragmentProvider;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.TwitterActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardFragmentProvider;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.app.activity.tour.TourFragmentProvider;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.appReview.persistence.AppReviewDataPersister;
import com.sydato.android.appReview.persistence.AppReviewRequestManager;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.billing.BillingKey;
import com.sydato.android.billing.BillingManager;
import com.sydato.android.billing.BillingPingSigner;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.android.controller.AlbumProvider;
import com.sydato.android.controller.EventProvider;
import com.sydato.android.controller.FcmPush;
import com.sydato.android.controller.FeedProvider;
import com.sydato.android.controller.GoogleMapsProvider;
import com.sydato.android.controller.InboxProvider;
import com.sydato.android.controller.MapProvider;
import com.sydato.android.controller.NotesProvider;
import com.sydato.android.controller.PoiProvider;
import com.sydato.android.controller.PoisProvider;
import com.sydato.android.controller.RssProvider;
import com.sydato.android.controller.TodoProvider;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.controller.TwitterFragmentProvider;
import com.sydato.android.controller.WebProvider;
import com.sydato.android.controller.analytics.MixPanelTracker;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.feature.photos.album.AlbumActivity;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.LogoutUser;
import com.sydato.android.schedule.ScheduleFeatureModule;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.android.spaces.AssetsDefaultThemeProvider;
import com.sydato.android.spaces.DefaultSpace;
import com.sydato.android.spaces.GuidebookSessionStateHelper;
import com.sydato.android.spaces.SpaceTrackerEventBuilder;
import com.sydato.android.sync.LikeSync;
import com.sydato.attendees.AttendanceResponse;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.attendees.AttendeesFragmentProvider;
import com.sydato.attendees.CurrentUserAttendingEvents;
import com.sydato.attendees.cache.AttendeeCache;
import com.sydato.attendees.checkin.CheckInRequest;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.chat.chatmanager.SharedPreferencesChatManagerPersister;
import com.sydato.chat.conversation.TwilioMediaRequestHandler;
import com.sydato.chat.util.ChatApi;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.common.presenter_utils.AndroidHandler;
import com.sydato.experiments.ExperimentsCacheManager;
import com.sydato.experiments.SharedPrefsExperimentsPersister;
import com.sydato.models.ErrorResponse;
import com.sydato.models.GBPermission;
import com.sydato.models.Image;
import com.sydato.models.User;
import com.sydato.module_common.FeatureModule;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.permissions.DaoPermissionPersister;
import com.sydato.permissions.PermissionApi;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.FastDateTimeZoneProvider;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuideToSpaceRelationDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.Push;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.Utils;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.rest.rest.GuideCallAdapterFactory;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.survey.SurveyActivity;
import com.sydato.survey.SurveyProvider;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateProvider;
import com.sydato.util.LocaleUtil;
import com.sydato.util.NotificationChannelManager;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.Util;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;
import com.instacart.library.truetime.TrueTime;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.danlew.android.joda.JodaTimeAndroid;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class AppStateUtil {

    /**
     * Unwraps a sign-in response into its JWT and user; a null response does nothing.
     */
    public static void onUserSignedIn(UserSignInResponse.Data data, Context context) {
        if (data != null) {
            onUserSignedIn(data.getJwt(), data.getUser(), context);
        }
    }

    /**
     * The token is stored in BaseSessionState before updateAuthToken, because the auth handler's
     * getJwt reads the session on every call. With a null context nothing happens; with a null
     * user only the token and auth handler change and no per-user service is refreshed. The
     * handler is built from the application instance rather than the passed context.
     */
    public static void onUserSignedIn(String token, User user, Context context) {
        if (context != null) {
            BaseSessionState.getInstance().setData(token);
            ApiUtils.updateAuthToken(context, createAuthHandler(BaseGuidebookApplication.INSTANCE));
            // Everything in this block needs the new user already set as current, so
            // setCurrentUser comes first and the EventBus posts come last.
            if (user != null) {
                AccountUtil.setCurrentUser(context, user);
                TodoUtil.createTodoListIfNull(context, BaseSessionState.getInstance(), false);
                AnalyticsTrackerUtil.registerPersistentProperty(
                        "guide_user_id", user.getIdLegacy());
                AnalyticsTrackerUtil.registerPersistentProperty(
                        "guide_user_gender",
                        AccountUtil.getGenderTrackingValue(user.getGender()));
                ChatManager.INSTANCE.login(context, null);
                AccountUtil.sync(context);
                Push.get().refresh();
                resetAttendeeAlertBannerShown(context);
                // Attendance is checked for the guide that is open right now, if any;
                // checkAttendanceForGuide skips it when no user is logged in or the id is not
                // positive.
                checkAttendanceForGuide(context, GlobalsUtil.GUIDE_ID);
                LikeSync.syncLikes(context);
                ScheduleUtil.updateAdHocScheduleItems(context);
                RegisterUserManager.get().registerUserIfNeeded(GlobalsUtil.GUIDE);
                PermissionManager.getInstance().onCurrentUserChanged(GlobalsUtil.GUIDE);
                EventBus.getDefault().post(new CurrentUserUpdatedEvent());
                EventBus.getDefault().post(new MyScheduleUpdateEvent());
            }
        }
    }

    /**
     * Full sign-out: unlike onUserTokenExpired, it also calls LogoutUser.logout and clears the
     * registered attendee data. The current user is cleared before the session token.
     */
    public static void onUserSignedOut(Context context) {
        // Pending requests are dropped first, before the token they would carry is cleared.
        RequestQueue.getInstance().clear();
        LogoutUser.logout(context);
        AccountUtil.setCurrentUser(context, null);
        BaseSessionState.getInstance().clearData();
        // A new auth handler is installed after clearData, so it sees an empty session from then
        // on.
        ApiUtils.updateAuthToken(context, createAuthHandler(BaseGuidebookApplication.INSTANCE));
        RegisterUserManager.get().clearAllAttendeeData();
        CurrentUserAttendingEvents.getInstance().clearData();
        TwitterClient.logout(context);
        AccountUtil.clearSyncData(context);
        ScheduleUtil.cancelAllAlarms(context);
        TodoUtil.createTodoListIfNull(context, BaseSessionState.getInstance(), false);
        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_user_id");
        // Gender goes back to "unknown" rather than being removed, unlike the user id property.
        AnalyticsTrackerUtil.registerPersistentProperty(
                "guide_user_gender",
                "unknown");
        ChatManager.INSTANCE.logout();
        Push.get().refresh();
        CurrentUserAttendingEvents.getInstance().clearData();
        resetAttendeeAlertBannerShown(context);
        PermissionManager.getInstance().onCurrentUserChanged(GlobalsUtil.GUIDE);
        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
        // Unlike sign-in, sign-out also posts UpdateToolbarUserViewEvent so the toolbar user view
        // can refresh.
        EventBus.getDefault().post(new UpdateToolbarUserViewEvent());
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * Reached from the auth handler's expireToken on the main thread. It clears the same local
     * user state as onUserSignedOut but skips LogoutUser.logout and
     * RegisterUserManager.clearAllAttendeeData.
     */
    public static void onUserTokenExpired(Context context) {
        RequestQueue.getInstance().clear();
        BaseSessionState.getInstance().clearData();
        ApiUtils.updateAuthToken(context, createAuthHandler(BaseGuidebookApplication.INSTANCE));
        AccountUtil.setCurrentUser(context, null);
        CurrentUserAttendingEvents.getInstance().clearData();
        TwitterClient.logout(context);
        AccountUtil.clearSyncData(context);
        ScheduleUtil.cancelAllAlarms(context);
        TodoUtil.createTodoListIfNull(context, BaseSessionState.getInstance(), false);
        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_user_id");
        AnalyticsTrackerUtil.registerPersistentProperty(
                "guide_user_gender",
                "unknown");
        ChatManager.INSTANCE.logout();
        Push.get().refresh();
        CurrentUserAttendingEvents.getInstance().clearData();
        resetAttendeeAlertBannerShown(context);
        PermissionManager.getInstance().onCurrentUserChanged(GlobalsUtil.GUIDE);
        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
        EventBus.getDefault().post(new UpdateToolbarUserViewEvent());
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * The && short-circuits, so Util.doOnce is only called in a normal build; in other builds
     * onboarding is never shown.
     */
    public static boolean shouldShowOnboarding(Context context) {
        return Build.isNormal(context)
                && (Util.doOnce("MAIN_TUTORIAL", context) || isAlwaysFirstLaunch(context));
    }

    /**
     * Reapplies the locale saved in preferences; newConfig itself is not read.
     */
    public static void onAppConfigurationChanged(Context context, Configuration newConfig) {
        LocaleUtil.setLocaleFromPref(context);
    }

    /**
     * The order matters: Persistence and the session are set before the database and GuideSet,
     * Retrofit gets its Gson and handlers before ApiUtil.init reads that Gson, and
     * SpacesManager.init runs before initDefaultSpace and the PermissionManager setup that read
     * SpacesManager.get().
     */
    public static void onAppCreate(Application app) {
        Fabric.with(app, new Crashlytics.Builder()
                .disabled(false)
                .build());

        // Tags crash reports with the build's commit hash; this needs Fabric set up on the line
        // above.
        CrashlyticsUtil.setKeyCommitHash(Build.getCommitHash(app));
        JodaTimeAndroid.init(app);
        FastDateTimeZoneProvider.initialize();
        // Session state and routers are set up before Persistence and networking, which read
        // BaseSessionState.
        SessionState.setInstance(app);

        initRouters(app);

        Persistence.setApplication(app);
        Persistence.setSessionState(BaseSessionState.getInstance());
        Persistence.setCurrentUserProvider(new GlobalsUtilCurrentUserProvider());

        // The NTP client is configured with a shared-preferences cache and a 3000 ms connection
        // timeout.
        TrueTime trueTime = TrueTime.build();
        trueTime.withSharedPreferencesCache(app);
        trueTime.withConnectionTimeout(3000);
        trueTime.withNtpHost("time.google.com");

        RetrofitProvider.setDefaultGson(GBGsonBuilder.build());

        RetrofitProvider.setAppInfo(createAppInfo(app));
        RetrofitProvider.setAuthHandler(createAuthHandler(app));
        RetrofitProvider.setSigner(createRequestSigner(app));
        RetrofitProvider.setCurrentGuideProvider(createCurrentGuideProvider());
        RetrofitProvider.setHandler(new AndroidHandler());
        // ApiUtil must be initialized after setDefaultGson, since it takes the Gson from
        // RetrofitProvider.
        ApiUtil.init(RetrofitProvider.getGson());

        ApiUtils.init(app, createAuthHandler(app), createAppInfo(app));

        AnalyticsTrackerFactory.getInstance().setTracker(new MixPanelTracker(app));
        AnalyticsTrackerUtil.setDeviceIdProperty(app);
        // SpacesManager gets its file, database and current-space persisters, a theme provider and
        // a session helper; everything later that calls SpacesManager.get() depends on this.
        SpacesManager.init(new AndroidSpaceFilePersister(app),
                new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app),
                new AssetsDefaultThemeProvider(app),
                new GuidebookSessionStateHelper());

        // Adds and selects the built-in space on first start, and tracks that in non-normal
        // builds.
        initDefaultSpace(app);

        ExperimentsCacheManager.initialize(new SharedPrefsExperimentsPersister(app));

        AppReviewRequestManager.initialize(new DateProvider(), new AppReviewDataPersister(app));

        GuidebookDatabase.initialize(app);
        GuideSet.initialize(app, BaseSessionState.getInstance(), EventAlertAlarm.class);
        TodoUtil.createTodoListIfNull(app, BaseSessionState.getInstance(), false);
        ScheduleUtil.initialize(app);
        Utils.migrateToSyncDb(app, BaseSessionState.getInstance(), EventAlertAlarm.class);

        LocaleUtil.setLocaleFromPref(app);

        // Globals are reset before the cached user is loaded further down, which fills GlobalsUtil
        // again.
        GlobalsUtil.reset();

        // Both defaults end in "/" because the Settings host values are used as base URLs.
        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(app) + "/";
        RetrofitProvider.MARIE_URL_DEFAULT = Settings.getMetricsHost(app) + "/";

        // Sends the usage pings saved earlier; the billing API needs the base URL set above and
        // the app database.
        new BillingManager(app).onAppStart();

        // Chat is built with an API from RetrofitProvider, so it must come after the Retrofit
        // setup above.
        ChatManager.INSTANCE.init(
                app,
                RetrofitProvider.newBuilderApi(ChatApi.class),
                new SharedPreferencesChatManagerPersister(app));

        AccountUtil.loadCurrentUserFromCache(app);

        NotificationChannelManager.Companion.initialize(app);

        // The push implementation must be set before Push.get() returns it for initialize and
        // refresh.
        Push.setPushImplementation(new FcmPush(app));
        Push push = Push.get();
        push.initialize(app);
        push.refresh();

        // Likes are synced at start only when AccountUtil.getJwtForGbst returns false.
        if (!AccountUtil.getJwtForGbst(app)) {
            LikeSync.syncLikes(app);
        }

        resetAttendeeAlertBannerShown(app);
        Util.setMaxTextureSize(app);
        // Runs after loadCurrentUserFromCache, because it reads GlobalsUtil.CURRENT_USER for the
        // user properties.
        setAnalyticsSuperProperties(app);

        RxDownloader.init(Schedulers.io(), AndroidSchedulers.mainThread(), 5);
        // Links each bundled guide that has no relation yet to the default space.
        updateGuideSpaceRelations(app);

        ThemeManager.loadLastTheme();

        GuideAccessManager.get().onAppOpened();

        RegisterUserManager.onAppStart(app);

        app.registerActivityLifecycleCallbacks(new AppInForegroundCallbacks());

        // PermissionManager.init must run before any getInstance call below; forbidden responses
        // from the guide interceptor are then passed to it.
        PermissionManager.init(
                new DaoPermissionPersister(app),
                new GlobalsUtilCurrentUserProvider(),
                new SpacesManagerCurrentSpaceProvider(SpacesManager.get()),
                RetrofitProvider.newBuilderApi(PermissionApi.class));
        RetrofitProvider.guideInterceptor.addOnForbiddenRequestListener(PermissionManager.getInstance());
        // Reacts only to GUIDE_VERIFY_ATTENDEE being granted; revocations and other permissions
        // are ignored here.
        PermissionManager.getInstance().addGlobalPermissionListener(new PermissionManager.GlobalPermissionListener() {
            @Override
            public void onPermissionChanged(GBPermission permission, boolean granted, String guideIdentifier) {
                if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && granted) {
                    GuidePermissionRevokedDialogBuilder.Companion.permissionGranted(guideIdentifier);
                }
            }
        });

        // This listener only sets the current guide; the fuller setup is in onGuideOpen.
        GuideActivity.setOnGuideOpenListener(((context, guide) -> GlobalsUtil.setGuide(guide)));

        // Installs a global Picasso instance with an extra request handler for Twilio media.
        // setSingletonInstance can be called only once per process.
        Picasso.Builder builder = new Picasso.Builder(app);
        // The Picasso builder is given the extra media handler before build(), since the built
        // instance cannot take new handlers.
        builder.addRequestHandler(new TwilioMediaRequestHandler(app));
        Picasso.setSingletonInstance(builder.build());

    }

    /**
     * The guide is made global first, so the attendance check, registration and permission checks
     * see it. The billing session is keyed by the guide's product identifier and the current space
     * uid, so a current space must exist.
     */
    public static void onGuideOpen(Context context, Guide guide) {
        GlobalsUtil.setGuide(guide);
        checkAttendanceForGuide(context, guide);
        RegisterUserManager.get().registerUserIfNeeded(guide);
        GuideAccessManager.get().onGuideOpened(guide);
        GuideUtil.refreshGuideLastOpenDate(context, guide);
        PermissionManager.getInstance().checkPermissions(guide);
        registerGuideProperty(guide);
        new BillingManager(context).onSessionStart(guide.getProductIdentifier(), SpacesManager.get().getCurrentSpace().getUid());
    }

    /**
     * Paired with onGuideOpen: removes the guide_id analytics property registered there.
     */
    public static void onGuideClosed() {
        unregisterGuideProperty();
    }

    /**
     * Always returns false, so isFirstLaunch and shouldShowOnboarding rely only on their own
     * stored flags.
     */
    public static boolean isAlwaysFirstLaunch(Context context) {
        return false;
    }

    /**
     * Reads and sets the flag in one call. Example: on the first call "app_not_first_launch" is
     * false, so it is written as true and the method returns true; later calls read true and
     * return false.
     */
    public static boolean isFirstLaunch(Context context) {
        boolean alwaysFirstLaunch = isAlwaysFirstLaunch(context);
        boolean notFirstLaunch = SharedPreferencesUtil.getBooleanPreference(context, "app_not_first_launch");
        if(!notFirstLaunch) {
            SharedPreferencesUtil.setPreference(
                    context, "app_not_first_launch", true,
                    SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
        }
        return !notFirstLaunch || alwaysFirstLaunch;
    }

    /**
     * Maps each activity class to the fragment provider that builds its content, plus the launcher
     * used for URIs.
     */
    private static void initRouters(Context context) {
        UriLauncher.setLauncherProvider(new AppLauncherProvider());

        FragmentResolver.registerProvider(PoisActivity.class, new PoisProvider());
        FragmentResolver.registerProvider(PoiActivity.class, new PoiProvider());
        FragmentResolver.registerProvider(EventDetailsActivity.class, new EventProvider());
        FragmentResolver.registerProvider(AlbumActivity.class, new AlbumProvider());
        FragmentResolver.registerProvider(RssActivity.class, new RssProvider());
        FragmentResolver.registerProvider(TodoActivity.class, new TodoProvider());
        FragmentResolver.registerProvider(MapActivity.class, new MapProvider());
        FragmentResolver.registerProvider(InboxActivity.class, new InboxProvider());
        FragmentResolver.registerProvider(TwitterActivity.class, new TwitterFragmentProvider());
        FragmentResolver.registerProvider(WebActivity.class, new WebProvider());
        FragmentResolver.registerProvider(NotesActivity.class, new NotesProvider());
        FragmentResolver.registerProvider(GoogleMapsActivity.class, new GoogleMapsProvider());
        FragmentResolver.registerProvider(AttendeesActivity.class, new AttendeesFragmentProvider());
        FragmentResolver.registerProvider(TourActivity.class, new TourFragmentProvider());
        FragmentResolver.registerProvider(MenuItemCardHomeActivity.class, new MenuItemCardFragmentProvider());
        FragmentResolver.registerProvider(FeedActivity.class, new FeedProvider());
        FragmentResolver.registerProvider(AdminActivity.class, new AdminFragmentProvider());
        FragmentResolver.registerProvider(SurveyActivity.class, new SurveyProvider());

        // Register feature modules
        registerFeatureModule(new ScheduleFeatureModule());

    }

    /**
     * A feature module supplies both the class it is registered under and its provider.
     */
    private static void registerFeatureModule(FeatureModule module) {
        FragmentResolver.registerProvider(module.getFragmentProviderClass(),
                module.createFragmentProvider());
    }

    /**
     * Each getter reads the app's resources or settings at call time, so values are never cached
     * here.
     */
    private static BuilderInterceptor.AppInfo createAppInfo(final Context appContext) {
        return new BuilderInterceptor.AppInfo() {
            @Override
            public String getApiRoot() {
                return Settings.getAPIHost(appContext);
            }

            @Override
            public String getAppId() {
                return appContext.getString(R.string.app_id);
            }

            @Override
            public String getAppUID() {
                return appContext.getString(R.string.app_uid);
            }

            @Override
            public String getGuidebookVersion() {
                // The version is stored as an integer resource and sent as its decimal string.
                return Integer.toString(appContext.getResources().getInteger(R.integer.gb_version));
            }

            @Override
            public String getUUID() {
                return ApiUtils.getUUID(appContext);
            }

            @Override
            public String getUUIDHash() {
                return ApiUtils.getUUIDHash(appContext);
            }

            @Override
            public String getUserAgent() {
                return UserAgentUtil.makeUserAgent(appContext);
            }
        };
    }

    /**
     * isLoginEnabled is read once when the handler is created, while getJwt reads the live session
     * on every call; the sign-in and sign-out paths install a fresh handler each time.
     */
    private static BuilderInterceptor.AuthHandler createAuthHandler(final Context appContext) {
        final boolean isLoginEnabled = Build.isLoginEnabled(appContext);
        return new BuilderInterceptor.AuthHandler() {

            @Override
            public String getJwt() {
                return BaseSessionState.getInstance().getData();
            }

            @Override
            public boolean isLoginEnabled() {
                return isLoginEnabled;
            }

            @Override
            public void expireToken() {
                // Called by the network layer on an auth failure, on its thread. This clears the
                // whole session through onUserTokenExpired, on the main thread like sign-out.
                new AndroidHandler().execute(() -> AppStateUtil.onUserTokenExpired(appContext));
            }
        };
    }

    /**
     * getCurrentProductIdentifier reads GlobalsUtil.GUIDE directly, so it needs a guide set;
     * hasGuide reports whether one is.
     */
    private static GuideCallAdapterFactory.CurrentGuideProvider createCurrentGuideProvider() {
        return new GuideCallAdapterFactory.CurrentGuideProvider() {
            @Override
            public String getCurrentProductIdentifier() {
                return GlobalsUtil.GUIDE.getProductIdentifier();
            }

            @Override
            public boolean hasGuide() {
                return GlobalsUtil.GUIDE != null;
            }
        };
    }

    /**
     * Does nothing if the space named by the space_uid resource already exists, so the images and
     * tracking below happen only on the start that first creates it.
     */
    private static void initDefaultSpace(Context context) {
        if (SpacesManager.get().spaceExists(context.getString(R.string.space_uid))) {
            return;
        }

        DefaultSpace defaultSpace = new DefaultSpace(context);
        SpacesManager.get().add(defaultSpace);

        // The home icon is always saved; the login icon only when the default space has a
        // non-empty SSO login icon.
        saveSpaceImage(context, defaultSpace.getUid(), "image", R.drawable.app_home_icon);
        if (!TextUtils.isEmpty(defaultSpace.getSsoLoginIcon())) {
            saveSpaceImage(context, defaultSpace.getUid(), "login-icon", R.drawable.social_provider_display_login_icon);
        }

        SpacesManager.get().add(defaultSpace);
        SpacesManager.get().setCurrentSpace(defaultSpace.getUid());
        // The SpaceDownload event is sent only for non-normal builds.
        if (!Build.isNormal(context)) {
            AnalyticsTrackerUtil.trackEvent(new SpaceTrackerEventBuilder(defaultSpace, "SpaceDownload")
                    .addProperty("did_complete", true)
                    .build());
        }
    }

    /**
     * Writes a drawable as a PNG to the file SpacesManager picks for the space and image name. The
     * Image is built only with the bitmap's size and an empty string, which are passed to
     * getFileForImage to choose that file.
     */
    private static void saveSpaceImage(Context context, String space, String imageName, @DrawableRes int imageDrawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageDrawable);
        Image image = new Image(bitmap.getWidth(), bitmap.getHeight(), "");
        File imageFile = SpacesManager.get().getFileForImage(space, imageName, image);
        boolean isFileAvailable = true;

        try {
            if (!imageFile.exists()) {
                // Missing parent directories are created before the file.
                if (!imageFile.getParentFile().exists()) {
                    imageFile.getParentFile().mkdirs();
                }
                isFileAvailable = imageFile.createNewFile();
            }
        } catch (IOException e) {
            throw new RuntimeException("Not enough space!");
        }

        // A false result from createNewFile, like an IOException, becomes a RuntimeException that
        // propagates out of onAppCreate.
        if(!isFileAvailable) {
            throw new RuntimeException("Not enough space!");
        }

        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            throw new RuntimeException("Not enough space!");
        }
    }

    /**
     * Clearing the flag lets the attendee alert banner show again; it is called at app start,
     * sign-in, sign-out and token expiry.
     */
    private static void resetAttendeeAlertBannerShown(Context context) {
        SharedPreferencesUtil.setPreference(context, "attendee_alert_banner_shown", false, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
    }


    /**
     * A null guide is skipped; otherwise its id is passed to the overload below.
     */
    private static void checkAttendanceForGuide(Context context, Guide guide) {
        if (guide != null) {
            checkAttendanceForGuide(context, guide.getGuideId());
        }
    }

    /**
     * A request is queued only for a positive id, with a context, a logged-in user and no
     * attendance already recorded as true for that guide.
     */
    private static void checkAttendanceForGuide(Context context, final long guideId) {
        if (guideId > 0
                && context != null
                && BaseSessionState.getInstance().isUserLoggedIn()
                && !CurrentUserAttendingEvents.getInstance().getAttendance(guideId)) {
            RequestQueue.getInstance().queue(new CheckInRequest.GetAttendance(context, (int) guideId) {
                @Override
                public void onSuccess(AttendanceResponse attendanceResponse) {
                    // The response's attending value is recorded under the guide id captured when
                    // the request was queued.
                    super.onSuccess(attendanceResponse);
                    if (attendanceResponse != null) {
                        CurrentUserAttendingEvents.getInstance().setAttendance(guideId, attendanceResponse.getAttending());
                    }
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    super.onError(errorResponse);
                    // marking as attending if user exists in the local cache
                    if (GlobalsUtil.CURRENT_USER != null && GlobalsUtil.GUIDE != null && !TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
                        AttendeeCache attendeeCache = new AttendeeCache(context, GlobalsUtil.GUIDE.getProductIdentifier());
                        if (attendeeCache.getAttendee(GlobalsUtil.CURRENT_USER.getId())!=null) {
                            CurrentUserAttendingEvents.getInstance().setAttendance(guideId, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * The device, minimum app version and app id properties are always set; the user id and gender
     * are set only when logged in with a user in GlobalsUtil.
     */
    private static void setAnalyticsSuperProperties(Context context) {
        AnalyticsTrackerUtil.setDeviceIdProperty(context);
        AnalyticsTrackerUtil.setMinAppVersionProperty(context);
        AnalyticsTrackerUtil.setAppIdProperty(context);

        if (context != null && BaseSessionState.getInstance().isUserLoggedIn() && GlobalsUtil.CURRENT_USER != null) {
            AnalyticsTrackerUtil.registerPersistentProperty(
                    "guide_user_id", GlobalsUtil.CURRENT_USER.getIdLegacy());
            AnalyticsTrackerUtil.registerPersistentProperty(
                    "guide_user_gender",
                    GlobalsUtil.CURRENT_USER.getGender());
        }
    }

    /**
     * Sets guide_id with registerPersistentPropertyOnce.
     */
    private static void registerGuideProperty(Guide guide) {
        AnalyticsTrackerUtil.registerPersistentPropertyOnce(
                "guide_id", String.valueOf(guide.getGuideId()));
    }

    private static void unregisterGuideProperty() {
        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_id");
    }

    /**
     * Opens its own app database session to read the default space and the guide-to-space
     * relations.
     */
    private static void updateGuideSpaceRelations(Context context) {
        DaoSession appSessionState = new GuidebookDatabase(context).newAppSession();

        AbstractDao guideToSpaceRelationDao =
                appSessionState.getGuideToSpaceRelationDao();
        AbstractDao spaceDao = appSessionState.getSpaceDao();

        String spaceUid = context.getString(R.string.space_uid);

        QueryBuilder queryBuilder = spaceDao.queryBuilder();
        queryBuilder.where(SpaceDao.Properties.Uid.eq(spaceUid));
        // unique() returns the single space whose uid matches the space_uid resource.
        Space space = (Space) queryBuilder.unique();

        // Link every bundled guide without a relation to the default space
        for (File guide : GuideBundle.getGuideBundleDirectories(context)) {
            // A bundle directory's name is used as the guide's product identifier. Example: with
            // bundles "a" and "b" where "a" already has a relation, only "b" gets a new relation
            // with the space.
            QueryBuilder guideRelationQB =
                    guideToSpaceRelationDao.queryBuilder();
            guideRelationQB.where(GuideToSpaceRelationDao.Properties.ProductIdentifier
                    .eq(guide.getName()));
            if (guideRelationQB.count()  == 0) {
                GuideToSpaceRelation guideToSpaceRelation = new GuideToSpaceRelation();
                guideToSpaceRelation.setProductIdentifier(guide.getName());
                guideToSpaceRelation.addSpace(space);
                guideToSpaceRelationDao.insert(guideToSpaceRelation);
            }
        }
    }

    /**
     * Signing depends on the billing key held by BillingSessionState. canSign reports whether a
     * key exists, and getHash and getSdid read the key without checking, so they rely on canSign
     * being true.
     */
    private static BuilderInterceptor.RequestSigner createRequestSigner(final Context app) {
        return new BuilderInterceptor.RequestSigner() {
            private BillingKey getKey() {
                return BillingSessionState.getInstance(app).getKey();
            }

            @Override
            public boolean canSign() {
                BillingSessionState billingSessionState = BillingSessionState.getInstance(app);
                return billingSessionState.hasKey();
            }

            @Override
            public String getHash(String uri) {
                // The hash comes from BillingPingSigner applied to the request URI and the current
                // key.
                return BillingPingSigner.sign(uri, getKey());
            }

            @Override
            public String getSdid() {
                return BillingSessionState.getInstance(app).getKey().getSDID();
            }
        };
    }
}
