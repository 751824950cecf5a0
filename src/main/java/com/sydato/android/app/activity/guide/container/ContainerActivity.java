/*
 * Main screen of an opened guide. onCreate reads guide params from the intent or saved state and
 * validates the guide and its database. It then switches the current space and applies that
 * space's theme before inflating the drawer layout. Back presses pass through a chain: a loading
 * block, a snackbar, a back-enabled fragment and the lifecycle observers come first. After them,
 * standalone builds need a double press to exit and other builds finish at once. While resumed,
 * the activity is subscribed (sticky) to the event bus for loading state, space updates and
 * privacy consent prompts. Each onStart attaches a GuideUpdateView.
 */
package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.app.activity.SignInProvider;
import com.sydato.android.app.activity.guide.GuideUpdateView;
import com.sydato.android.app.activity.guide.UpdateGuideMenuItem;
import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.app.activity.terms_and_privacy.TermsAndPrivacyView;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.feature.alert.AnchorViewInfo;
import com.sydato.android.feature.alert.NotificationAlertView;
import com.sydato.android.privacy.ConsentPromptNotNeededEvent;
import com.sydato.android.privacy.PrivacyConsentDialog;
import com.sydato.android.privacy.PromptConsentEvent;
import com.sydato.android.spaces.CurrentGuideUpdateListener;
import com.sydato.android.util.AppStateUtil;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.module_common.fragment.BackEnabledFragment;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideDatabaseErrorHandler;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent;
import com.sydato.persistence.spaces.update.SpaceUpdater;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.DisplayUtil;
import com.sydato.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.greenrobot.greendao.database.Database;

public class ContainerActivity extends GuideActivity implements SignInProvider {
    /**
     * Boolean intent extra that requests the privacy consent prompt; it is removed from the intent
     * once the user consents.
     */
    private static final String KEY_PROMPT_PRIVACY_CONSENT = "promptPrivacyConsent";

    /**
     * Window in milliseconds in which a second back press exits a standalone build.
     */
    private static final long BACK_BUTTON_WARNING_DURATION = 1000;
    public boolean shouldBlockBackPressed = false;
    /**
     * Static, shared by all instances; true for 1000 ms after any onPause, then reset by a handler
     * callback.
     */
    public static boolean justPaused;
    /**
     * Static; a snackbar stored here is dismissed by the next back press, which it consumes, or by
     * the next options item selection.
     */
    public static Snackbar snackbar;
    private DrawerContainerView containerView;
    private Handler handler;
    private NotificationAlertView notificationAlertView;
    private TermsAndPrivacyView termsAndPrivacyView;
    private boolean privacyDialogShowing = false;
    @Nullable
    private PrivacyConsentDialog consentDialog;
    /**
     * Built during field initialisation with this activity as listener; onResume calls
     * checkForUpdate on it with the current space.
     */
    private SpaceUpdater spaceUpdater = new SpaceUpdater(
            RetrofitProvider.newBuilderApi(SpacesApi.class),
            new CurrentGuideUpdateListener(this),
            new DebugLogger());

    private boolean backButtonWarningShown = false;

    /**
     * Posted after each first back press to re-arm the double-press check once the warning window
     * ends.
     */
    private Runnable backButtonWarningRunnable = () -> backButtonWarningShown = false;
    private boolean creating = true;
    private UpdateGuideMenuItem updateGuideMenuItem;

    /**
     * A null guide is logged with its id, and the activity shows a failure toast and finishes.
     * Otherwise the guide database is checked: if it is corrupt, a debug report is sent before
     * resolveCorruption runs, and the activity still finishes. onCreate tests isFinishing()
     * afterwards to stop.
     */
    private void checkValidGuide(Guide g) {
        if (g == null) {
            Crashlytics.setString("GUIDE_NULL", String.valueOf(guideId));
            Crashlytics.logException(new NullPointerException());
            ToastUtil.showToastBottom(this, R.string.GUIDE_LAUNCH_FAIL);
            finish();
        } else {
            Database db = g.getDatabase(this)
                    .getSession()
                    .getDatabase();

            GuideDatabaseErrorHandler handler = GuideDatabaseErrorHandler.newInstance(BaseGuidebookApplication.INSTANCE,
                    EventAlertAlarm.class);

            if (handler.isCorrupted(db)) {
                CrashlyticsUtil.sendDatabaseDebugReportForEvent(db, new SQLiteDatabaseCorruptException(), guideId, 0);

                handler.resolveCorruption(db);

                ToastUtil.showToastBottom(this, R.string.GUIDE_LAUNCH_FAIL);
                finish();
            }
        }
    }

    // Only use this purposefully to check if the fragment on the screen should respond to the back.
    // If it should, it needs to return true.
    private boolean fragmentShouldRespond() {
        // Only the first BackEnabledFragment found decides: its result is returned even when
        // false, so later fragments are never asked.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment instanceof BackEnabledFragment) {
                return ((BackEnabledFragment) fragment).onBackPressed();
            }
        }

        return false;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top of the task and delivers
     * the intent to onNewIntent instead of creating a new activity.
     */
    public static void goHome(Context context, long guideId) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        GuideParams guideParams = new GuideParams(SpacesManager.get().getCurrentSpace().getUid(), (int) guideId);
        guideParams.setAsExtras(intent);
        context.startActivity(intent);
    }

    private void handleIntent() {
        // The sticky consent prompt is posted only when the user need not register, the intent
        // carries the flag and an attendee id other than -1 exists. Because the event is sticky,
        // the handler still receives it after registerSticky in onResume, even though this runs
        // from onCreate.
        if (!RegisterUserManager.get().shouldRegisterUser(guide) && getIntent().getBooleanExtra(KEY_PROMPT_PRIVACY_CONSENT, false)) {
            RegisterUserManager manager = RegisterUserManager.get();
            if (manager.getAttendeeId(guideId) != -1) {
                new PromptConsentEvent(manager.getAttendeeId(guideId)).postSticky();
            }
        }
    }

    private boolean isSSOSpace() {
        return SpacesManager.get().getCurrentSpace().isGatedSsoSpace();
    }

    private GuideParams locateGuideParams(Bundle savedInstanceState, Intent intent) {
        // Intent extras win when they hold a guide; otherwise the params come from the saved
        // instance state.
        if (intent != null && intent.getExtras() != null && GuideParams.containsGuide(intent.getExtras())) {
            return new GuideParams(intent.getExtras());
        } else {
            return new GuideParams(savedInstanceState);
        }
    }

    public static Intent makeIntent(Context context, GuideParams guideParams) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        guideParams.setAsExtras(intent);
        return intent;
    }

    public static Intent makePrivacyPromptIntent(Context context, GuideParams guideParams) {
        // Same launch intent as makeIntent, plus the flag that handleIntent reads.
        Intent intent = makeIntent(context, guideParams);
        intent.putExtra(KEY_PROMPT_PRIVACY_CONSENT, true);
        return intent;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getSignInText() {
        // The default text names the app. Enterprise and standalone builds switch to the "at"
        // wording when the guide has a non-empty name.
        String buildName = Build.getAppNameInSentence(this);
        String result = getResources().getString(R.string.NETWORK_WITH_OTHERS_ON, buildName);

        String guideName = GuideSet
                .get()
                .getDownloadedWithId((int) guideId)
                .getName();

        // enterprise and standalone builds with a guide name use it instead of the app name
        if ((Build.isEnterprise(this) || Build.isStandalone(this)) && !TextUtils.isEmpty(guideName)) {
            result = getString(R.string.NETWORK_WITH_OTHERS_AT, guideName);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Order matters here. While loading, the press is swallowed entirely. Otherwise an open
        // snackbar is dismissed and consumes the press, then the first back-enabled fragment may
        // consume it. Short-circuiting means the snackbar is not dismissed while loading.
        if (shouldBlockBackPressed || shouldDismissSnackbar() || fragmentShouldRespond()) {
            return;
        }

        // Lifecycle observers get the press after the fragments and before the activity itself.
        if (activityObservable.onBackPressed()) {
            return;
        }

        if (Build.isStandalone(this)) {
            onBackPressedStandalone();
        } else {
            onBackPressedMultiGuide();
        }
    }

    private void onBackPressedMultiGuide() {
        finish();
    }

    private void onBackPressedStandalone() {
        // The first press shows a toast and arms the flag for 1000 ms; a second press inside that
        // window finishes. For example, presses at 0 and 600 ms exit, while presses at 0 and 1500
        // ms only show the toast again.
        if (backButtonWarningShown) {
            finish();
        } else {
            Toast.makeText(this,
                    R.string.PRESS_BACK_AGAIN_TO_EXIT,
                    Toast.LENGTH_SHORT).show();

            handler.postDelayed(backButtonWarningRunnable, BACK_BUTTON_WARNING_DURATION);

            backButtonWarningShown = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Guide and space are resolved and the theme applied before super.onCreate, so the theme
        // is set before the layout is inflated. When checkValidGuide finishes the activity, the
        // rest of onCreate is skipped.
        GuideParams guideParams = locateGuideParams(savedInstanceState, getIntent());
        checkValidGuide(guideParams.getGuide());
        if (isFinishing()) {
            // super.onCreate is still called before returning, because an activity that skips it
            // throws when the framework checks the call.
            super.onCreate(savedInstanceState);
            return;
        }
        setSpace(guideParams);
        AppStateUtil.onGuideOpen(this, guideParams.getGuide());

        super.onCreate(savedInstanceState);
        // A link without a space opens the guide in the space setSpace resolved for it.
        spaceUid = SpacesManager.get().getCurrentSpace().getUid();
        setContentView(R.layout.activity_container);

        // Created on the main thread, so its callbacks (back warning and justPaused reset) run
        // there.
        handler = new Handler();
        // Uses spaceUid after it is reassigned above, so the update entry targets the resolved
        // space.
        updateGuideMenuItem = new UpdateGuideMenuItem(this, guideId, spaceUid);

        containerView = (DrawerContainerView) findViewById(R.id.folder);

        // The toolbar id comes from the chat module's R class; if no toolbar is found, the support
        // action bar is left unset.
        Toolbar toolbar = (Toolbar) findViewById(com.sydato.chat.R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        notificationAlertView = (NotificationAlertView) findViewById(R.id.alertInGuideView);
        termsAndPrivacyView = (TermsAndPrivacyView) findViewById(R.id.termsAndPrivacyView);
        if (Build.isStandalone(getApplicationContext())) {
            termsAndPrivacyView.showTermsAndPrivacyView();
        }

        // Runs last, after the views exist, so a consent prompt request from the launch intent is
        // posted once setup is done.
        handleIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (Build.isLoginEnabled(getApplicationContext())) {
            menuInflater.inflate(R.menu.avatar_menu, menu);

            MenuItem profileItem = menu.findItem(R.id.avatarMenu);
            View alertView = profileItem.getActionView().findViewById(R.id.currentUserAvatarView);

            // Re-places the alert badge on every layout of the avatar view. The badge is anchored
            // at the view's right edge, and its horizontal margin is the gap from the view's inner
            // right edge to the display's right edge, in dp, less 4. For example, on a 1080 px
            // display, a view at x 900 that is 120 px wide with 10 px right padding gives rightX
            // 1010 and a 70 px gap, which is converted to dp before 4 is subtracted.
            View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int marginTopResId = getResources().getDimensionPixelSize(R.dimen.alert_badge_margin_top);
                    AnchorViewInfo info = new AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END, right, marginTopResId, DimensionUtil.dpToPx(view.getContext().getApplicationContext(), 16), DimensionUtil.dpToPx(view.getContext().getApplicationContext(), 34));
                    notificationAlertView.setAnchorViewInfo(info);

                    int[] location = DisplayUtil.getAbsoluteViewCoords(view);
                    int rightX = location[0] + view.getWidth() - view.getPaddingRight();
                    float rightXDp = DimensionUtil.pxToDp(getApplicationContext(), DisplayUtil.getDisplay(getApplicationContext()).getWidth() - rightX);
                    notificationAlertView.setHorizontalMarginDp(rightXDp - 4);
                    notificationAlertView.refresh(false);
                }
            };

            alertView.addOnLayoutChangeListener(onLayoutChangeListener);
        }

        // The update entry is added in code with the id from UpdateGuideMenuItem;
        // onOptionsItemSelected matches on that id.
        com.sydato.android.activity.menu.MenuItem update = updateGuideMenuItem.getMenuItem();
        menu.add(Menu.NONE, update.getId(), Menu.NONE, update.getTitleRes());

        return true;
    }

    public void onEventMainThread(LoadingEvent loadingEvent) {
        // While loading, both the back press and the toolbar home button are ignored.
        shouldBlockBackPressed = loadingEvent.isLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleIntent and the consent callback read the new
        // extras.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dismisses any snackbar on every item selection; the returned flag is ignored here.
        shouldDismissSnackbar();
        if (item.getItemId() == android.R.id.home && shouldBlockBackPressed) {
            return true;
        }
        // getMenuItem builds a new MenuItem on each call, so only the id is compared.
        if (item.getItemId() == updateGuideMenuItem.getMenuItem().getId()) {
            updateGuideMenuItem.action();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        justPaused = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                justPaused = false;
            }
        }, 1000);

        // Pairs with registerSticky in onResume, so this activity handles bus events only while
        // resumed. GuideUpdateView keeps its own subscription.
        EventBus.getDefault().unregister(this);
        containerView.removePermissionListener();
    }

    @Override
    protected void onResume() {
        creating = false;

        // Registering sticky delivers pending sticky events at once, such as a PromptConsentEvent
        // posted by handleIntent.
        EventBus.getDefault().registerSticky(this);

        SpacesManager spacesManager = SpacesManager.get();
        // A signed-out user in a gated SSO space is sent out. Otherwise the current space is
        // checked for updates. super.onResume runs in both cases.
        if (!BaseSessionState.getInstance().isUserLoggedIn() && isSSOSpace()) {
            finish();
        } else {
            spaceUpdater.checkForUpdate(spacesManager.getCurrentSpace());
        }

        super.onResume();

        // Uses the guide's product identifier from GuideActivity; the listener is removed again in
        // onPause.
        containerView.addPermissionListener(productIdentifier);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Attaches a new GuideUpdateView on every start; its bus subscription ends in the
        // observer's onDestroy callback.
        GuideUpdateView.apply(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (consentDialog != null && consentDialog.isShowing()) {
            consentDialog.dismissOnStop();
        }
    }

    /**
     * Does nothing without an intent, and then no theme is applied. An explicit space uid is
     * looked up directly; otherwise SpaceResolver picks a space for the guide's product
     * identifier, and a null result throws. The current space is switched only when its uid
     * differs, and then that space's theme is applied.
     */
    private void setSpace(GuideParams params) {
        if (getIntent() != null) {
            Space space;
            String spaceUid = params.getSpaceUid();

            if (spaceUid != null) {
                space = SpacesManager.get().getSpace(spaceUid);
            } else {
                space = new SpaceResolver(SpacesManager.get()).resolveOptimalSpace(this, params.getGuide().getProductIdentifier());

                if (space == null) {
                    throw new RuntimeException("Space doesn't exist!");
                }
            }

            if (!SpacesManager.get().getCurrentSpace().getUid().equals(space.getUid())) {
                SpacesManager.get().setCurrentSpace(space.getUid());
            }

            applyTheme((AppTheme) SpacesManager.get().getCurrentSpace().getTheme());
        }
    }

    private boolean shouldDismissSnackbar() {
        // Returns true only when a snackbar was set. Clearing the static field lets the next back
        // press continue down the chain.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
            return true;
        }

        return false;
    }

    public void onEventMainThread(SpacesUpdatedEvent event) {
        // Only standalone builds react to a space update: the activity restarts and the global
        // theme is set from the current space.
        if (Build.isStandalone(this)) {
            restart();
            ThemeManager.setCurrentTheme((AppTheme) SpacesManager.get().getCurrentSpace().getTheme());
        }
    }

    public static class GoHome {
    }

    public static void start(Activity activity, long guideId) {
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        GuideParams guideParams = new GuideParams(SpacesManager.get().getCurrentSpace().getUid(), (int) guideId);
        // Launches through makeIntent with the current space's uid and the guide id narrowed to
        // int.
        activity.startActivity(makeIntent(activity, guideParams));
    }

    public void onEventMainThread(PromptConsentEvent event) {
        // The sticky event is removed first, so a later registerSticky does not deliver it again.
        EventBus.getDefault().removeStickyEvent(event);

        // Prevents a second dialog while one is open; the dialog callback resets the flag whatever
        // the answer.
        if (privacyDialogShowing) {
            return;
        }

        privacyDialogShowing = true;
        consentDialog = new PrivacyConsentDialog(this, event.getAttendeeId(), consented -> {
            privacyDialogShowing = false;
            // Only consent clears the intent flag. After a decline the extra stays, so a later
            // handleIntent call on this intent can prompt again.
            if (consented) {
                RegisterUserManager.get().onConsentDialogDismissed(guide);

                if (getIntent().hasExtra(KEY_PROMPT_PRIVACY_CONSENT)) {
                    Intent intent = getIntent();
                    intent.removeExtra(KEY_PROMPT_PRIVACY_CONSENT);
                    setIntent(intent);
                }
            }
        });

        consentDialog.show();
    }

    public void onEventMainThread(ConsentPromptNotNeededEvent e) {
        // If the intent asked for the consent prompt, it is still shown, posted as a non-sticky
        // event with this event's attendee id. A non-sticky post reaches only current subscribers;
        // this activity is one, since it is handling this event.
        if (getIntent().getBooleanExtra(KEY_PROMPT_PRIVACY_CONSENT, false)) {
            new PromptConsentEvent(e.getAttendeeId()).post();
        }
    }
}
