/*
 * Hosts a guide's content fragment and its side menu inside a drawer layout, switching the content
 * when a menu item is chosen. A click goes through onItemClicked: selectable items become the
 * current item and their fragment is swapped in by a delayed, cancellable CommitTransaction, while
 * other items open an external app or URI. Views, persistence, the toolbar, the event bus and the
 * permission listener are wired in onAttachedToWindow and released in onDetachedFromWindow. The
 * activity and menu delegates are registered in the constructor and registered again after each
 * detach. Each fragment switch and each non-selectable launch is also sent as an analytics event.
 */
package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.app.activity.guide.container.menu.MenuItemsView;
import com.sydato.android.app.activity.guide.container.menu.MenuView;
import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.app.fragment.PlaceholderFragment;
import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.GuideUriParser;
import com.sydato.android.home.util.GBActionBarDrawerToggle;
import com.sydato.android.identity.view.AttendeeFooterView;
import com.sydato.android.messaging.event.MenuEvent;
import com.sydato.android.view.HackyDrawerLayout;
import com.sydato.android.view.TitleView;
import com.sydato.models.GBPermission;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.MenuDelegate;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.menuitem.IntentUtils;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.Util;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Main view for containers: drawer etc..
 *
 */
public class ContainerView extends HackyDrawerLayout implements MenuItemsView.ItemListener, PermissionManager.PermissionListener, AppThemeThemeable {

    /**
     * Container id used both to replace the content fragment and to look up the current one, so
     * the two must stay the same.
     */
    private static final int CONTENT_RESOURCE = R.id.content;

    // request ids
    private static final int TUTORIAL = 1;

    /**
     * Static, so a single bounded log is shared by every ContainerView instance; its text is
     * attached to the crash report when a commit fails.
     */
    private static final TransactionDebug DEBUG = new TransactionDebug();

    // Pending fragment commit, cancelled when the view is detached.
    private CommitTransaction transactionRunnable;

    // Set once the view has been detached, so the delegates are registered again on re-attach.
    private boolean detachedOnce;

    // Main data about the guide.
    private long guideId;
    /**
     * Assigned in onAttachedToWindow, so every method that reads it relies on the view having been
     * attached at least once.
     */
    private MenuItemsPersistence menuItemsPersistence;

    // References to views.
    private SponsorView sponsorView;
    private MenuView menuView;
    private AttendeeFooterView attendeeFooterView;
    private View loadingOverlay;
    private TitleView titleView;
    private Toolbar toolbar;

    // other colors
    private int navbarIconPrimary;
    /**
     * Starts as the resource colour and is replaced by applyTheme; onAttachedToWindow reads it to
     * build the scrim colour.
     */
    private int appBgd;

    /**
     * Taken from the constructor's context, which must be a ContainerActivity or the cast throws
     * ClassCastException.
     */
    private final ContainerActivity activity;

    /**
     * Field initializers run before this body, so menuDelegate and activityListener already exist
     * when they are registered here; internalListener must be assigned before those delegates are
     * called.
     */
    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (ContainerActivity) context;
        this.internalListener = new InternalListener(activity);
        super.setListener(internalListener);
        activity.activityObservable.register(activityListener);
        activity.menuObservable.register(menuDelegate);

        navbarIconPrimary = ContextCompat.getColor(context, com.sydato.android.R.color.navbar_icon_primary);
        appBgd = ContextCompat.getColor(context, com.sydato.android.R.color.app_bgd);
    }

    /**
     * Fragments that are not GuideFragment always get the toolbar elevation; a GuideFragment
     * decides for itself. Needs toolbar, which is only set once the view is attached.
     */
    private void elevateToolbarBasedOnFragment(Fragment fragment) {
        boolean useElevation = true;
        if (fragment instanceof GuideFragment) {
            useElevation = ((GuideFragment) fragment).elevateToolbar();
        }
        toolbar.setElevation(useElevation ? getResources().getDimension(com.sydato.android.R.dimen.toolbar_elevation) : 0);
    }

    /**
     * Deferred fragment swap that can be cancelled; cancelling only sets a flag that run checks,
     * so the posted runnable still runs but does nothing.
     */
    private class CommitTransaction implements Runnable {

        private final long itemId;
        private boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // Logged before the cancel check, so the debug log also records skipped commits.
            DEBUG.log(ContainerView.this, "COMMIT FRAGMENT: " + itemId + ", CANCELLED: " + cancelled);
            if (cancelled) {
                return;
            }

            // A null item gets a placeholder; an item whose URL the resolver accepts gets the
            // resolved fragment; an unresolvable URL, or a resolver that returns null, also falls
            // back to the placeholder.
            GuideMenuItem guideMenuItem = menuItemsPersistence.getItem(itemId);

            Fragment replacement = null;
            if(guideMenuItem == null) {
                replacement = PlaceholderFragment.create((int)guideId);
            } else if(FragmentResolver.canResolve(guideMenuItem.getUrl(), getContext())) {
                replacement = FragmentResolver.resolve(guideMenuItem.getUrl(),
                        getContext(), (int) guideId, guideMenuItem.getName());
            }

            if(replacement == null) {
                replacement = PlaceholderFragment.create((int) guideId);
            }

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(CONTENT_RESOURCE, replacement);
            // Elevation is applied before the commit, so it changes even if the commit then
            // throws.
            elevateToolbarBasedOnFragment(replacement);
            // commit throws IllegalStateException when the fragment manager's state has already
            // been saved; the error is reported with the recent transaction log instead of
            // crashing the app.
            try {
                transaction.commit();
            } catch (IllegalStateException e) {
                Crashlytics.setString("TRANSACTION DEBUG", DEBUG.toString());
                Crashlytics.logException(e);
            }
        }

        private CommitTransaction(long itemId) {
            this.itemId = itemId;
        }

    }

    private boolean fragmentSet() {
        return getCurrentFragment() != null;
    }

    protected Fragment getCurrentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(CONTENT_RESOURCE);
    }

    /**
     * Stored colours take effect for the scrim on the next attach; here the scrim uses a fixed 0.8
     * alpha rather than the overlay_mask_alpha resource.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        navbarIconPrimary = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
        appBgd = theme.get(ThemeColor.APP_BGD);

        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        setScrimColor(ColorUtil.adjustAlpha(theme.get(ThemeColor.APP_BGD), 0.8F));
    }

    protected void showHomeFragment() {
        setFragment(menuItemsPersistence.getHomeId());
    }

    /**
     * Choosing the item that is already current does nothing, so no duplicate fragment swap or
     * analytics event occurs.
     */
    protected void handleSelectableItem(long menuItemId) {
        GuideMenuItem currentItem = menuItemsPersistence.getCurrentItem();
        if(currentItem != null && currentItem.getId() == menuItemId) {
            // don't allow duplicates!
            return;
        }
        menuItemsPersistence.setCurrentItem(menuItemId);
        menuView.refreshItems();

        setFragment(menuItemId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) { return; }

        // The constructor registers the delegates once and detach unregisters them, so they are
        // registered again only after a detach to avoid double registration.
        if (detachedOnce) {
            detachedOnce = false;
            activity.activityObservable.register(activityListener);
            activity.menuObservable.register(menuDelegate);
        }

        DEBUG.log(this, "ATTACHED TO WINDOW");

        setDrawerShadow(com.sydato.android.R.drawable.drawer_shadow, Gravity.START);

        // scrim uses the app background with the overlay mask alpha
        int overlayColor = appBgd;
        TypedValue val = new TypedValue();
        // The final true resolves resource references, so the dimen yields a float alpha to apply
        // to appBgd.
        getResources().getValue(com.sydato.android.R.dimen.overlay_mask_alpha, val, true);
        setScrimColor(ColorUtil.adjustAlpha(overlayColor, val.getFloat()));

        // guideId must be copied from the activity before the persistence lookup, which is keyed
        // by it.
        guideId = activity.guideId;
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);

        loadingOverlay = findViewById(com.sydato.apps.viccc.android.R.id.loadingOverlay);

        // lookup views
        menuView = (MenuView) findViewById(com.sydato.android.R.id.scroll_view);
        menuView.setItemListener(this);
        sponsorView = (SponsorView) findViewById(com.sydato.android.R.id.sponsors);
        sponsorView.setDrawerOpen(isDrawerOpen(Gravity.START));
        attendeeFooterView = (AttendeeFooterView) findViewById(com.sydato.android.R.id.attendeeFooter);
        attendeeFooterView.setGuideId(guideId);

        // title view/toolbar
        toolbar =  findViewById(com.sydato.chat.R.id.toolbar);
        toolbar.setElevation(0);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }

        if (activity.getSupportActionBar() != null) {

            ActionBarUtil.setOverflowIcon(toolbar, com.sydato.android.R.drawable.ic_actionbar_overflow,
                    com.sydato.android.R.color.navbar_icon_primary);

            // phone or portrait tablets
            if (!Util.isLargeTabletLandscapeMode(getContext())) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // SRC_IN keeps the hamburger icon's shape and replaces its colour with
                // navbarIconPrimary.
                final Drawable drawable = ContextCompat.getDrawable(getContext(),
                        com.sydato.android.R.drawable.ic_hamburger_menu);
                drawable.setColorFilter(navbarIconPrimary, PorterDuff.Mode.SRC_IN);
                ActionBarUtil.setBackButtonIcon(activity, drawable);
            } else {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                // landscape tablets
            }
        }

        // Only changes to the mobile-admin permission for the current product are delivered; the
        // listener is removed again on detach.
        PermissionManager.getInstance().addPermissionListener
                (this, GlobalsUtil.GUIDE.getProductIdentifier(), GBPermission.MOBILE_ADMIN);

        // An existing fragment, such as one restored by the fragment manager, is kept and only its
        // toolbar elevation is reapplied.
        if (!fragmentSet()) {
            showCurrentFragment();
        } else {
            elevateToolbarBasedOnFragment(getCurrentFragment());
        }

        titleView = TitleView.create(activity);
        titleView.refresh();
        // registerSticky immediately delivers the latest sticky events, for example a pending
        // CurrentUserUpdatedEvent.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        DEBUG.log(this, "DETACHED FROM WINDOW");
        super.onDetachedFromWindow();
        activity.activityObservable.unregister(activityListener);
        activity.menuObservable.unregister(menuDelegate);
        detachedOnce = true;
        // Cancels the pending commit so it does not replace fragments for a view that is no longer
        // attached.
        if (transactionRunnable != null) {
            transactionRunnable.cancel();
        }
        EventBus.getDefault().unregister(this);
        PermissionManager.getInstance().removePermissionListener(this);
    }

    /**
     * The sticky event is removed so the next registerSticky does not deliver it again; the
     * content is rebuilt for the current item.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        showCurrentFragment();
    }

    private void showCurrentFragment() {
        GuideMenuItem selectedItem = menuItemsPersistence.getCurrentItem();
        // With no current item, id 0 is used and the commit resolves whatever getItem returns for
        // it, falling back to the placeholder.
        final long menuItemId = selectedItem == null ? 0 : selectedItem.getId();
        setFragment(menuItemId);
    }

    /**
     * Hook for subclasses; returning false lets a back press with the drawer closed go to the
     * activity instead of stepping back through item history.
     */
    protected boolean shouldHandleBackPress() {
        return true;
    }

    private class InternalListener extends GBActionBarDrawerToggle {

        InternalListener(AppCompatActivity activity) {
            super(activity, ContainerView.this);
        }

        @Override
        public boolean onBackPressed(HackyDrawerLayout hackyDrawerLayout) {
            // Back is consumed here only while the drawer is open and the menu can move up a
            // level.
            return isDrawerOpen(Gravity.START) && menuView.up();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            titleView.refresh();
            sponsorView.setDrawerOpen(false);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            titleView.refresh();
            sponsorView.setDrawerOpen(true);
        }
    }

    /**
     * Selectability is decided by the persistence layer, which also takes the context and so may
     * depend on the device.
     */
    @Override
    public void onItemClicked(long itemId) {
        GuideMenuItem item = menuItemsPersistence.getItem(itemId);

        if(menuItemsPersistence.isSelectable(getContext(), item)) {
            handleSelectableItem(itemId);
        } else {
            handleNonSelectableItem(itemId);
        }
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean currentUserHasPermission) {
        // Only the admin flag is stored; other permissions are ignored.
        if(permission == GBPermission.MOBILE_ADMIN) {
            menuItemsPersistence.setUserIsAdmin(currentUserHasPermission);
        }
    }

    private void setFragment(long menuItemId) {
        DEBUG.log(this, "SET FRAGMENT: " + menuItemId);
        if (transactionRunnable != null) {
            transactionRunnable.cancel();
        }
        transactionRunnable = new CommitTransaction(menuItemId);
        // The commit is deferred 250 ms and handed to a CommitTransaction so onDetachedFromWindow
        // can cancel it; only the latest runnable is kept, and an earlier pending one is
        // cancelled when it is replaced.
        postDelayed(transactionRunnable, 250);
        // Posted 1 ms after the commit runnable, so the title refresh runs after the commit
        // runnable.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.refresh();
            }
        }, 251);

        // Tracked on every call, including from back navigation and user updates, not only drawer
        // clicks.
        trackEvent(menuItemId);
    }

    private void handleNonSelectableItem(long menuItemId) {
        GuideMenuItem item = menuItemsPersistence.getItem(menuItemId);

        // Tracking happens before the null check, so a missing item still produces an event with
        // an empty type and purpose.
        trackEvent(menuItemId);
        final String url = item == null ? null : item.getUrl();
        if (item == null ) {
            return;
        }

        boolean launched = false;

        // Prefer the YouTube app, then Google+, otherwise the default launcher.
        if( IntentUtils.shouldLaunchWithYoutubeApp(getContext(), item)) {
            launched = IntentUtils.launchWithYoutubeApp(getContext(), item);
        }

        // If the YouTube launch fails or is not applicable, the Google+ check runs; the Google+
        // launch result is not checked.
        if(!launched) {
            if (IntentUtils.shouldLaunchWithGooglePlusApp(item)) {
                IntentUtils.launchWithGooglePlusApp(getContext(), item);
            } else {
                launchDefaultBehavior(url);
            }
        }
    }

    /**
     * Any exception from the launcher is shown to the user as a not-supported toast rather than
     * propagated.
     */
    private void launchDefaultBehavior(String url) {
        try {
            UriLauncher.launch(url, getContext());
        } catch (Exception e) {
            // the uri could not be launched
            Toast.makeText(getContext(), Build.getStringModNotSupported(getContext()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * loadingOverlay is looked up on attach, so this event must arrive while the view is attached.
     */
    public void onEventMainThread(LoadingEvent event) {
        loadingOverlay.setVisibility(event.isLoading() ? View.VISIBLE : View.GONE);
    }

    /**
     * A home id of 0 means there is no home item. Otherwise, when the current item is not already
     * home, it goes through onItemClicked, so a non-selectable home item is launched rather than
     * shown.
     */
    public void onEventMainThread(ContainerActivity.GoHome event) {
        final long homeItemId = menuItemsPersistence.getHomeId();
        if(homeItemId != 0) {
            GuideMenuItem item = menuItemsPersistence.getCurrentItem();
            if(item == null || item.getId() != homeItemId) {
                onItemClicked(homeItemId);
            }
        }

    }

    public void onEventMainThread(MenuEvent event) {
        // Closes the start drawer with animation whenever a menu event is posted.
        closeDrawer(Gravity.START, true);
    }

    /**
     * Only options item selection is forwarded, to the drawer toggle, so the home/hamburger button
     * can open or close the drawer; the other callbacks ignore their input.
     */
    private final MenuDelegate menuDelegate = new MenuDelegate() {

        @Override
        public void onCreateOptionsMenu(Menu menu) {

        }

        @Override
        public void onCreateContextMenu(ContextMenu menu) {

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return internalListener.onOptionsItemSelected(item);
        }

        @Override
        public void onContextItemSelected(MenuItem item) {

        }

    };

    /**
     * Declared after the delegates that use it but assigned in the constructor, before either
     * delegate can be called.
     */
    private final InternalListener internalListener;

    private final ActivityDelegate activityListener = new ActivityDelegate.Observer() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

            // open the drawer when the tutorial returns OK, unless in large tablet landscape mode
            if (TUTORIAL == requestCode && Activity.RESULT_OK == resultCode && !Util.isLargeTabletLandscapeMode(getContext())) {
                openDrawer(Gravity.START);
                return true;
            }

            return false;
        }

        @Override
        public boolean onBackPressed() {

            // Back press order: close an open drawer first, then step to the previous item in
            // history, otherwise report it as not handled.
            if (isDrawerOpen(Gravity.START)) {
                closeDrawer(Gravity.START);
                return true;
            } else {
                if (shouldHandleBackPress() && menuItemsPersistence.previousItem()) {
                    menuView.refreshFolder();
                    showCurrentFragment();
                    titleView.refresh();
                    return true;
                } else {
                    return false;
                }
            }
        }

        @Override
        public void onConfigurationChanged(Configuration config) {
            // Forwarded so the drawer toggle can update the hamburger icon after rotation or a
            // resize.
            internalListener.onConfigurationChanged(config);
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            // Syncs the toggle with the drawer's restored open or closed state after the activity
            // is created.
            internalListener.syncState();
        }

    };

    /**
     * Keeps at most LOG_LIMIT messages by dropping the oldest ones; for example, the 21st message
     * removes the first. Each entry is prefixed with the view's toString.
     */
    private static class TransactionDebug {
        private static final int LOG_LIMIT = 20;
        private final List<String> cache = new ArrayList<String>();
        void log(ContainerView view, String message) {
            cache.add(view + ": " + message);
            while(cache.size() > LOG_LIMIT) {
                cache.remove(0);
            }
        }
        @Override
        public String toString() {
            return cache.toString();
        }
    }

    /**
     * Sends a launch event for a menu item from the drawer. The type is the name of the last
     * module in the parsed item URL; a null item or a parse failure leaves type and purpose empty.
     */
    private void trackEvent(long menuItemId) {
        GuideMenuItem item = menuItemsPersistence.getItem(menuItemId);

        String urlModuleName = "";
        String purpose = "";
        if (item != null) {
            purpose = item.getPurpose();
            try {
                GuideUri guideUri = new GuideUriParser(item.getUrl(), getContext()).parse();
                // With three parsed modules, for example, index 2 supplies the name; an empty
                // module array leaves the type empty.
                int moduleCount = guideUri.modules.length;
                if (moduleCount > 0) {
                    urlModuleName = guideUri.modules[moduleCount - 1].getName();
                }
            } catch (GuideUriParser.ParseException e) {
                e.printStackTrace();
            }
        }

        // Property values are the raw menu item id, parsed type, purpose and guide id, always with
        // the context set to "drawer".
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("GuideMenuItemLaunch")
                .addProperty("menuitem_id", menuItemId)
                .addProperty("menuitem_type", urlModuleName)
                .addProperty("menuitem_purpose", purpose)
                .addProperty("guide_id", guideId)
                .addProperty("context", "drawer")
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }
}
