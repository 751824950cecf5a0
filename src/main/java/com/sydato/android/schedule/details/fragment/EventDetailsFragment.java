/*
 * Shows one schedule session in a collapsing header above a tabbed pager, and keeps the toolbar,
 * menu icons and footer buttons in step with how far the app bar has scrolled. onCreate resolves
 * theme colors once, and onCreateView builds the view per activity, loading the guide and session
 * context and wiring the pager, tabs, toolbar and app bar listener. The app bar callbacks change
 * the titles, elevation, background and icon tint depending on whether the session has a cover
 * image and whether the bar is collapsed. A permission listener, active between onResume and
 * onPause, rebuilds the pager when the attendance-verification role changes. The toolbar title is
 * split three ways: the collapsing layout carries it only when a cover image exists, and otherwise
 * the plain toolbar does.
 */
package com.sydato.android.schedule.details.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.android.schedule.details.EventDetailsPagerAdapter;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.session_verification.AttendanceManagerRoleGrantedActivity;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.GBPermission;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Note;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentViewPager;
import com.sydato.ui.themeable.GBSupportToolbar;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AnimatorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.MenuUtil;
import com.sydato.util.Constants;
import com.sydato.util.DimensionUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

import java.io.File;

public class EventDetailsFragment extends ModuleFragment implements PermissionManager.PermissionListener {

    /**
     * Argument key for a boolean that marks an ad hoc event; it changes the pager setup and the
     * analytics event name and fields.
     */
    public static final String AD_HOC = "adHoc";
    /**
     * Argument key for the tab index whose title is applied to the toolbar when the view is first
     * built.
     */
    public static final String PAGE_SELECTION = "pageSelection";

    private Menu menu;
    private ObservableActivity observableActivity;
    private View contentView;
    private ComponentViewPager viewPager;
    /**
     * Stays -1 until onCreateView reads it from the arguments.
     */
    private long guideId = -1;
    private long sessionId;
    private boolean isAdhoc;

    private String details;
    private EventDetailsPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private SessionDetailsContext detailsContext;
    private AppBarLayout appBarLayout;
    private ImageView eventImage;
    private TextView eventName;
    private Toolbar toolbar;
    /**
     * Last collapse state reported by the app bar listener; the icon tint methods read it to pick
     * white or themed colors.
     */
    private boolean appBarIsCollapsed = false;
    private String sessionName;
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener;
    /**
     * Captured before the toolbar gets any color of its own, so the collapse and expand callbacks
     * can restore it before animating.
     */
    private Drawable toolbarOriginalBackground;

    /**
     * Reacts to app bar scrolling; it is attached in onCreateView and detached in onDestroy
     * through ActionBarUtil.
     */
    private ActionBarUtil.AppBarLayoutListener appBarLayoutListener = new ActionBarUtil.AppBarLayoutListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i,
                                    AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
            View detailsButton = contentView.findViewById(R.id.eventDetailsFooterButton);
            if (detailsButton != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) detailsButton.getLayoutParams();
                // The offset i runs from 0 (expanded) down to minus the scroll range (collapsed),
                // so the margin goes from the full range to 0; with a range of 300 and an offset
                // of -100 the margin is 200.
                lp.bottomMargin = appBarLayout.getTotalScrollRange() + i;
                detailsButton.setLayoutParams(lp);
                detailsButton.requestLayout();
            }

            View limitedDetailsButton = contentView.findViewById(R.id.limitedEventDetailsFooterButton);
            if (limitedDetailsButton != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) limitedDetailsButton.getLayoutParams();
                lp.bottomMargin = appBarLayout.getTotalScrollRange() + i;
                limitedDetailsButton.setLayoutParams(lp);
                limitedDetailsButton.requestLayout();
            }

            // The floating button uses the same margin plus 16dp, so with a range of 300 and an
            // offset of -300 it sits 16dp from the bottom.
            View fab = contentView.findViewById(R.id.createPostFabButton);
            if (fab != null) {
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                lp.bottomMargin = appBarLayout.getTotalScrollRange() + i + DimensionUtil.dpToPx(getContext(), 16f);
                fab.setLayoutParams(lp);
                fab.requestLayout();
            }
        }

        @Override
        public void onCollapseStarted(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {

        }

        @Override
        public void onCollapsed(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
            // Set before tinting so tintToolbarIcons and the color animation below see the
            // collapsed state.
            appBarIsCollapsed = true;
            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout.setTitle(sessionName);
                // With a cover image the toolbar fades to the navbar color; without one it keeps
                // its background and shows the session name itself.
                if (hasCoverImage()) {
                    toolbar.setBackground(toolbarOriginalBackground);
                    animateToolbarBgdColor();
                } else {
                    toolbar.setBackground(toolbarOriginalBackground);
                    toolbar.setTitle(sessionName);
                }

                // Gives the collapsed bar a raised edge; the expand callbacks reset this elevation
                // to 0.
                ViewCompat.setElevation(EventDetailsFragment.this.appBarLayout, DimensionUtil.dpToPx(getContext(), getContext().getResources().getDimension(R.dimen.action_bar_elevation_material_low)));
                tintToolbarIcons(appBarIsCollapsed);
            }
        }

        @Override
        public void onExpandStarted(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
            if (collapsingToolbarLayout != null) {
                // Clears the collapsed title as soon as expansion begins, so it does not sit over
                // the header while the bar opens.
                collapsingToolbarLayout.setTitle("");
            }

            ViewCompat.setElevation(appBarLayout, 0);
        }

        @Override
        public void onExpanded(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
            // Without a cover image the expanded toolbar shows the Details string in place of the
            // session name.
            appBarIsCollapsed = false;
            if (collapsingToolbarLayout != null) {
                ViewCompat.setElevation(appBarLayout, 0);

                if (hasCoverImage()) {
                    toolbar.setBackground(toolbarOriginalBackground);
                    animateToolbarBgdColor();
                } else {
                    toolbar.setTitle(details);
                }

                tintToolbarIcons(appBarIsCollapsed);
            }
        }

        // Fades the toolbar background between transparent and navbarBgd; the direction comes from
        // appBarIsCollapsed, so that flag must be set before this runs.
        private void animateToolbarBgdColor() {
            int transparent = getResources().getColor(R.color.transparent);
            int from = appBarIsCollapsed?transparent:navbarBgd;
            int to = appBarIsCollapsed?navbarBgd:transparent;
            ValueAnimator toolbarColorAnimator = AnimatorUtil.createColorAnimator(300, 0, false, from, to);
            toolbarColorAnimator.addUpdateListener(valueAnimator ->
                    toolbar.setBackgroundColor((Integer) valueAnimator.getAnimatedValue()));
            toolbarColorAnimator.start();
        }
    };
    private CollapsingToolbarLayout collapsingToolbarLayout;

    private Guide guide;
    private boolean isAttendanceManager;

    @ColorInt
    private int navbarBgd;

    @ColorInt
    private int appBgd;

    @ColorInt
    private int navbarIconPrimary;

    @ColorInt
    private int navbarTextMain;

    private boolean showInteract;
    private TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener;

    /**
     * Returns a file only when there is a cover image name, a persistence bundle for guideId and a
     * loaded guide; in any other case it returns null.
     */
    private File getCoverImage() {
        if (hasCoverImage()
            && Persistence.BUNDLE_PERSISTENCE != null
            && Persistence.BUNDLE_PERSISTENCE.get(guideId) != null
            && guide != null) {
            return Persistence.BUNDLE_PERSISTENCE.get(guideId)
                .getImageAsFile(guide.getProductIdentifier(), detailsContext.getImage());
        }
        return null;
    }

    /**
     * Any non-empty image name counts, and a null detailsContext means no cover; most layout and
     * tint choices in this class depend on this check.
     */
    private boolean hasCoverImage() {
        return detailsContext != null && !TextUtils.isEmpty(detailsContext.getImage());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained instance is attached to each new activity, so the field is renewed here.
        // Requires the host to be an ObservableActivity, or this cast throws.
        observableActivity = (ObservableActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is retained across configuration changes; its view is built again for
        // each new activity.
        setRetainInstance(true);
        // Colors come from the activity's current theme when one exists, and otherwise from the
        // app's color resources.
        if (getActivity() instanceof GuidebookActivity && ((GuidebookActivity) getActivity()).getCurrentTheme() != null) {
            final BaseAppTheme theme = ((GuidebookActivity) getActivity()).getCurrentTheme();
            navbarBgd = theme.get(ThemeColor.NAVBAR_BGD);
            appBgd = theme.get(ThemeColor.APP_BGD);
            navbarIconPrimary = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
            navbarTextMain = theme.get(ThemeColor.NAVBAR_TEXT_MAIN);

        } else {
            navbarBgd = ContextCompat.getColor(getContext(), R.color.navbar_bgd);
            appBgd = ContextCompat.getColor(getContext(), R.color.app_bgd);
            navbarIconPrimary = ContextCompat.getColor(getContext(), R.color.navbar_icon_primary);
            navbarTextMain = ContextCompat.getColor(getContext(), R.color.navbar_text_main);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The add-note item appears only when the guide summary allows notes; with no guide or
        // summary it is left out.
        boolean hasAddNotesEnabled = guide != null && guide.getSummary() != null && guide.getSummary().allowNotes;
        if (hasAddNotesEnabled) {
            MenuItem addNoteItem = menu.add(Menu.NONE, R.id.add_new_note, Menu.NONE, R.string.ADD_NOTE).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
            VectorDrawableCompat drawable = DrawableUtil.createVectorDrawable(observableActivity, R.drawable.ic_compose_24);
            MenuUtil.setIcon(observableActivity, addNoteItem, drawable);
        }

        // Kept so setMenuIcons and tintToolbarIcons can recolor items after the menu has been
        // built.
        this.menu = menu;

        if (Build.isLoginEnabled(getContext())) {
            inflater.inflate(R.menu.avatar_menu, this.menu);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is released in onDestroyView, so each onCreateView builds it again with the
        // current activity's context and makes its toolbar that activity's support action bar.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_event_details, container, false);
            contentView.setBackgroundColor(appBgd);

            guideId = com.sydato.util.Util.getInt("guideId", getArguments());

            // The global guide is reused only when it matches guideId; otherwise the guide is
            // loaded through GuideParams.
            if (GlobalsUtil.GUIDE == null || (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE_ID != guideId)) {
                this.guide = (new GuideParams(guideId)).getGuide();
            } else {
                this.guide = GlobalsUtil.GUIDE;
            }

            details = getString(R.string.DETAILS);
            sessionId = Util.getLong(getArguments(), "id");
            isAdhoc = getArguments() == null ? false : getArguments().getBoolean(AD_HOC, false);

            detailsContext = SessionDetailsFragment.getSessionDetailsContext(observableActivity, Constants.TYPE_EVENT, guideId, sessionId);
            // Without a session context the activity closes, and the bare view is returned before
            // the pager, toolbar or app bar are set up.
            if (detailsContext == null) {
                observableActivity.finish();
                return contentView;
            }
            sessionName = detailsContext != null ? detailsContext.getTitle() : "";

            viewPager = contentView.findViewById(R.id.eventViewPager);

            showInteract = FeedUtil.isFeedEnabled(getContext()) && !FeedUtil.isUserPostingDisabled();
            // The adapter's pages depend on the limited-event, ad hoc, interact and
            // attendance-manager flags; refreshPagerAdapter rebuilds it with the same arguments.
            pagerAdapter = new EventDetailsPagerAdapter(getChildFragmentManager(), getContext(), guideId, sessionId, ScheduleUtil.isLimitedEvent(detailsContext.session), isAdhoc, showInteract, isAttendanceManager);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = contentView.findViewById(R.id.eventTabLayout);
            tabLayout.setupWithViewPager(viewPager);
            
            // The override does not call super, so it neither selects a tab nor moves the pager;
            // it only sets the toolbar title to the page title when there is no cover image.
            tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
                @Override
                public void onPageSelected(int position) {
                    if (toolbar != null) {
                        // Posted, so the title is set after the current pass; by then the toolbar
                        // has been made the support action bar.
                        toolbar.post(() -> {
                            if (!hasCoverImage()) {
                                toolbar.setTitle(pagerAdapter.getPageTitle(position));
                            }
                        });
                    }
                }
            };

            viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);

            eventImage = contentView.findViewById(R.id.eventImage);
            eventName = contentView.findViewById(R.id.eventName);
            eventName.setText(detailsContext.getTitle());

            toolbar = contentView.findViewById(R.id.eventToolbar);

            if (toolbar != null) {

                toolbar.setNavigationContentDescription(R.string.BACK);
                // Read before the background color is set, so this holds the layout's own
                // background.
                toolbarOriginalBackground = toolbar.getBackground();

                // With no cover image the toolbar is filled with the navbar color at once; with
                // one it stays flat over the image.
                if (!hasCoverImage()) {
                    toolbar.setBackgroundColor(navbarBgd);
                } else {
                    ViewCompat.setElevation(toolbar, 0f);
                }
            }

            observableActivity.setSupportActionBar(toolbar);

            if (observableActivity.getSupportActionBar() != null) {
                // The toolbar shows its own title only when there is no cover image, because the
                // collapsing layout shows the title in that case.
                observableActivity.getSupportActionBar().setDisplayShowTitleEnabled(!hasCoverImage());
                observableActivity.getSupportActionBar().setHomeButtonEnabled(true);
            }

            if (hasCoverImage()) {
                // This branch runs only when hasCoverImage is true, but getCoverImage can still
                // return null when the guide or its persistence bundle is missing.
                RequestCreator requestCreator = Picasso.with(getContext()).load(getCoverImage());
                requestCreator.placeholder(R.drawable.cover_overlay);
                requestCreator.into(eventImage);
            } else {
                // The image area is hidden entirely, and the header below is moved down by the
                // toolbar height.
                contentView.findViewById(R.id.eventImageContainer).setVisibility(View.GONE);

                // without a cover image, the header container sits below the toolbar
                LinearLayout eventImageHeaderContainer = contentView.findViewById(R.id.eventImageAndTitleToolbarContainer);
                CollapsingToolbarLayout.LayoutParams eventImageContainerLayoutParams =
                        new CollapsingToolbarLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                eventImageContainerLayoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
                eventImageContainerLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.toolbar_height), 0, 0);
                eventImageHeaderContainer.setLayoutParams(eventImageContainerLayoutParams);
            }

            collapsingToolbarLayout = contentView.findViewById(R.id.eventDetailsCollapsingToolbar);
            collapsingToolbarLayout.setTitleEnabled(hasCoverImage());
            collapsingToolbarLayout.setBackgroundColor(appBgd);
            collapsingToolbarLayout.setCollapsedTitleTextColor(navbarTextMain);

            appBarLayout = contentView.findViewById(R.id.eventAppBar);
            // The returned listener is kept because onDestroy needs it to detach from
            // appBarLayout.
            onOffsetChangedListener = ActionBarUtil.addAppBarLayoutListener(appBarLayout, appBarLayoutListener);

            // These calls must come after the pager, tab listener and toolbar are assigned, since
            // each one uses them.
            setInitialPage();
            refreshTabs();
            trackPageView();
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaches the app bar listener added in onCreateView.
        ActionBarUtil.removeAppBarLayoutListener(appBarLayout, onOffsetChangedListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reapplies the icon tint for the current collapse state, using the stored appBarIsCollapsed
     * flag.
     */
    public void onEventMainThread(UpdateToolbarUserViewEvent event) {
        tintToolbarIcons(appBarIsCollapsed);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            observableActivity.finish();
            return true;
        } else if (itemId == R.id.add_new_note) {
            // Opens the note editor for this session, passing the session id as a string and the
            // guide id narrowed to int.
            EditDetailsNoteActivity.start(observableActivity, Note.TYPE_EVENT, String.valueOf(sessionId), (int) guideId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Clears the global current-session id that onResume set, and removes the bus
        // registration and the permission listener that onResume added.
        GlobalsUtil.CURRENT_SESSION_ID = -1;
        EventBus.getDefault().unregister(this);

        PermissionManager.getInstance().removePermissionListener(this);

        super.onPause();
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean isGranted) {
        // Acts only on the attendee-verification permission, and only when it differs from the
        // stored state, so repeated reports of the same value do nothing.
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && isGranted != isAttendanceManager) {
            isAttendanceManager = isGranted;
            // Rebuilds the pager first so that refreshTabs counts the new adapter's pages.
            refreshPagerAdapter();
            refreshTabs();

            if (isGranted) {
                // A granted role may open an explanation screen; a revoked role always shows a
                // dialog.
                if (AttendanceManagerRoleGrantedActivity.shouldShow(requireContext(), guide, GlobalsUtil.CURRENT_USER)) {
                    AttendanceManagerRoleGrantedActivity.start(requireContext(), guide, GlobalsUtil.CURRENT_USER);
                }
            } else {
                new GuidePermissionRevokedDialogBuilder(requireActivity(), guide, () -> null).show();
            }
        }
    }

    private void refreshPagerAdapter() {
        // When the role is lost while the tools page is showing, the pager moves to page 0 before
        // the adapter is replaced.
        if(viewPager != null && !isAttendanceManager && viewPager.getCurrentItem() == pagerAdapter.getToolsIndex()) {
            viewPager.setCurrentItem(0);
        }

        // A new adapter is built only when one already exists, that is, when onCreateView got past
        // the session context check.
        if (pagerAdapter != null) {
            pagerAdapter = new EventDetailsPagerAdapter(getChildFragmentManager(), getContext(), guideId, sessionId, ScheduleUtil.isLimitedEvent(detailsContext.session), isAdhoc, showInteract, isAttendanceManager);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Re-tints each time the menu is prepared, so newly built items pick up the current
        // collapse colors.
        tintToolbarIcons(appBarIsCollapsed);
    }

    @Override
    public void onResume() {

        GlobalsUtil.CURRENT_SESSION_ID = sessionId;
        // Requires guide to be non-null; the listener receives changes to the
        // attendee-verification permission for this guide's product.
        PermissionManager.getInstance().addPermissionListener(this, guide.getProductIdentifier(), GBPermission.GUIDE_VERIFY_ATTENDEE);
        EventBus.getDefault().register(this);
        super.onResume();
    }

    private void refreshTabs() {
        View tabLayoutKeyline = contentView.findViewById(R.id.eventTabLayoutKeyline);
        // With only one page, the tab strip and its keyline are hidden; with more pages both are
        // shown.
        if(pagerAdapter.getCount() == 1) {
            tabLayoutKeyline.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayoutKeyline.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Falls back to page 0 when no PAGE_SELECTION argument is given; as the listener shows, only
     * the toolbar title is affected.
     */
    private void setInitialPage() {
        Bundle args = getArguments();
        if(args != null && args.containsKey(PAGE_SELECTION)) {
            tabLayoutOnPageChangeListener.onPageSelected(args.getInt(PAGE_SELECTION));
        } else {
            tabLayoutOnPageChangeListener.onPageSelected(0);
        }
    }

    private void setMenuIcons(int drawable) {
        setMenuIcons(drawable, null);
    }

    /**
     * The add-note item is found by matching its title against the ADD_NOTE string. A null tint
     * keeps the drawable's own colors, and a color tints every menu icon.
     */
    private void setMenuIcons(int drawable, @Nullable @ColorInt Integer tintColor) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                if (!TextUtils.isEmpty(menu.getItem(i).getTitle()) && menu.getItem(i).getTitle().equals(getString(R.string.ADD_NOTE))) {
                    MenuUtil.setIcon(getContext(), menu.getItem(i), DrawableUtil.createVectorDrawable(getContext(), drawable));

                    // avoids applying a tint, allowing icon to retain its colors
                    if (tintColor == null) {
                        MenuUtil.clearIconTint(menu.getItem(i));
                    }
                }
            }

            if (tintColor != null) {
                MenuUtil.tintAllIcons(menu, tintColor);
            }
        }
    }

    // colors are set through the toolbar's icon tint and navigation icon tint
    private void tintToolbarIcons(boolean appBarIsCollapsed) {
        // Themed colors are used when there is no cover image or the bar is collapsed, and white
        // over an expanded cover image; this requires the toolbar to be a GBSupportToolbar.
        final boolean isImageless = !hasCoverImage() || appBarIsCollapsed;
        GBSupportToolbar gbToolbar = (GBSupportToolbar) toolbar;
        if (isImageless) {
            gbToolbar.setIconTint(navbarIconPrimary);
            gbToolbar.setNavigationIconTint(navbarIconPrimary);
            setMenuIcons(R.drawable.ic_compose_24, navbarIconPrimary);
            ActionBarUtil.setBackButtonIcon(toolbar, R.drawable.ic_arrowback_24,R.color.navbar_icon_primary);
        } else {
            gbToolbar.setIconTint(Color.WHITE);
            gbToolbar.setNavigationIconTint(Color.WHITE);
            setMenuIcons(R.drawable.ic_compose_24, getResources().getColor(R.color.white));
            ActionBarUtil.setBackButtonIcon(toolbar, R.drawable.ic_arrowback_24,R.color.white);
        }

        if (menu != null) {
            // The avatar item takes the same color choice; this step is skipped until the menu has
            // been built.
            ActionBarUtil.setMenuItemAvatarIconColor(menu.findItem(R.id.avatarMenu), isImageless ? navbarIconPrimary : Color.WHITE, getContext());
        }
    }


    private void trackPageView() {
        // Ad hoc events log under their own event name, without an event_id property; both kinds
        // log guide_id.
        String eventName = isAdhoc ? "AdHocEventDetailView" : "EventView";
        TrackerEvent event = new TrackerEventBuilder()
            .setEvent(eventName)
            .addProperty("guide_id", guideId)
            .build();
        if (!isAdhoc) {
            event.addProperty("event_id", sessionId);
        }
        // Passes the guide owner id, or -1 when no guide is loaded.
        AnalyticsTrackerUtil.trackEvent(event, guide != null ? guide.getOwnerId() : -1);
    }

}
