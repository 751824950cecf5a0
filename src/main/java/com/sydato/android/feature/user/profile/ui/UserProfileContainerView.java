/*
 * Shows a themed profile screen: the current user's name, avatar and blurred cover image, above a
 * three-page ViewPager linked to a TabLayout. Page selection drives most behavior. It retints tab
 * icons, toggles the keyline under the tabs, tells the host whether to show its search item and
 * refreshes the pager adapter. Leaving the alerts page (index 1) after a visit marks every
 * activity feed alert as read on a background task, then refreshes that tab and posts an
 * AlertChangedEvent. While attached, EventBus events refresh tab titles, reload the user header or
 * jump to page 2. Icon tint colors come from resources in the constructor and are replaced by
 * applyTheme.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.android.feature.alert.AlertChangedEvent;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.feature.user.profile.misc.EventNotificationUpdate;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.event.EventConnectInvitationUpdated;
import com.sydato.chat.conversationlist.StartAConversationEvent;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.component.CircularUserImageView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.BlurTransformation;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserProfileContainerView extends RelativeLayout implements AppThemeThemeable {

    /**
     * The host implements this to show or hide its search menu item. It is called with false while
     * the alerts page is selected and true otherwise. setListener must run before the user can
     * change pages, because onPageSelected calls it unconditionally.
     */
    public interface PageChangeListener {
        void showSearchMenuItem(boolean show);
    }

    private TextView name;
    private TextView title;
    private ImageView coverImage;
    private CircularUserImageView avatar;

    private View tabGroupKeyline;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private PageChangeListener listener;

    /**
     * Set to true when the alerts page is shown while UserProfileActivity.REDIRECTED is false, and
     * only set to true in this class. Once set, every later selection of a non-alerts page reruns
     * updateAlertsReadState.
     */
    private boolean alertTabVisited = false;
    /**
     * Only the latest mark-as-read task is kept, so a new request can cancel one that is still
     * running.
     */
    private AsyncTask<Void, Void, Boolean> asyncTaskMarkAlertsAsRead;

    private ProfilePagerAdapter pageAdapter;

    /**
     * Tints for the selected (primary) and unselected (secondary) tab icons. They start from color
     * resources and applyTheme overwrites them.
     */
    @ColorInt
    private int appBgdIconPrimary;
    @ColorInt
    private int appBgdIconSecondary;

    public UserProfileContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        appBgdIconPrimary = ContextCompat.getColor(context, R.color.app_bgd_icon_primary);
        appBgdIconSecondary = ContextCompat.getColor(context, R.color.app_bgd_icon_secondary);
    }

    /**
     * With tab 1 selected, getTintedTabIcon(bell, bellFilled, 1) returns the filled bell tinted
     * primary. The call for position 0 returns the outline envelope tinted secondary.
     */
    private Drawable getTintedTabIcon(int icon, int iconSelected, int position) {
        int tint = (tabLayout.getSelectedTabPosition() == position) ? appBgdIconPrimary : appBgdIconSecondary;
        icon = tabLayout.getSelectedTabPosition() == position ? iconSelected : icon;
        return DrawableUtil.tintColorInt(getContext(), icon, tint);
    }

    private void setAvatar(User user) {
        avatar.setUser(user);
    }

    /**
     * With a non-empty avatar URL, Picasso loads the URL returned by ActionBarUtil.addHttpToUrl,
     * blurs it and puts it into the cover image. Otherwise the cover gets the placeholder
     * background color computed from the first name.
     */
    private void setCoverImage(User user) {
        String url = user.getAvatar();
        if (!TextUtils.isEmpty(url)) {
            RequestCreator creator = Picasso.with(getContext()).load(ActionBarUtil.addHttpToUrl(url, getContext()));
            creator.transform(new BlurTransformation(getContext()));
            creator.into(coverImage);

        } else {
            int bgColor = AvatarPlaceholderDrawer.getBackgroundColor(user.getFirstName());
            coverImage.setBackgroundColor(bgColor);
        }
    }

    /**
     * Indexes below zero or at or above the adapter's count are ignored. The check on the selected
     * tab runs after the switch, so landing on the alerts page marks it visited unless REDIRECTED
     * is set.
     */
    private void setPage(int i, boolean animated) {
        if (i < 0 || i >= pageAdapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(i, animated);
        if (tabLayout.getSelectedTabPosition() == 1 && !UserProfileActivity.REDIRECTED) {
            alertTabVisited = true;
        }
    }

    private void setTabIcons() {
        tabLayout.getTabAt(0).setIcon(getTintedTabIcon(R.drawable.ic_envelope_24, R.drawable.ic_envelope_filled_24, 0));
        tabLayout.getTabAt(1).setIcon(getTintedTabIcon(R.drawable.ic_bell_24, R.drawable.ic_bell_filled_24, 1));
        tabLayout.getTabAt(2).setIcon(getTintedTabIcon(R.drawable.ic_people_24, R.drawable.ic_people_filled_24, 2));
    }

    /**
     * The keyline is hidden only on page 2 when the adapter reports it should not be shown. On
     * every other page it stays visible.
     */
    private void toggleTabGroupKeyline() {
        tabGroupKeyline.setVisibility((getCurrentPage() == 2 && !pageAdapter.shouldShowTabGroupKeyline()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Tab text and content descriptions are reread from the adapter each time. Invitation,
     * connection and notification events therefore show whatever the adapter reports at that
     * moment.
     */
    private void updatePageTitles() {
        //Set the title always directly from the adapter
        tabLayout.getTabAt(0).setText(pageAdapter.getPageTitle(0));
        tabLayout.getTabAt(0).setContentDescription(pageAdapter.getPageContentDescription(0));
        tabLayout.getTabAt(1).setText(pageAdapter.getPageTitle(1));
        tabLayout.getTabAt(1).setContentDescription(pageAdapter.getPageContentDescription(1));
        tabLayout.getTabAt(2).setText(pageAdapter.getPageTitle(2));
        tabLayout.getTabAt(2).setContentDescription(pageAdapter.getPageContentDescription(2));
    }

    /**
     * setTabIcons is skipped while tabLayout is still null. The new colors take effect when
     * onFinishInflate later calls setTabIcons.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        appBgdIconPrimary = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        appBgdIconSecondary = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);
        if (tabLayout != null) {
            setTabIcons();
        }

        this.setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Delegates to the pager adapter. Returns null before inflation or when the adapter has no
     * connection list.
     */
    public List<AttendeeAdapterItem> getAllConnections() {
        if (pageAdapter != null && pageAdapter.getAllConnections() != null) {
            return pageAdapter.getAllConnections();
        } else {
            return null;
        }
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the header from GlobalsUtil.CURRENT_USER. setView leaves the header unchanged if
     * that is null.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        setView(GlobalsUtil.CURRENT_USER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In layout preview nothing is wired up, and every view field stays null.
        if (isInEditMode()) {
            return;
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageAdapter = new ProfilePagerAdapter(getContext());
        viewPager.setAdapter(pageAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // setupWithViewPager builds the tabs from the adapter set just above. setTabIcons and
        // updatePageTitles then rely on tabs 0 to 2 existing.
        tabLayout.setupWithViewPager(viewPager);

        setTabIcons();
        updatePageTitles();

        avatar = (CircularUserImageView) findViewById(R.id.avatar);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        name = (TextView) findViewById(R.id.name);
        title = (TextView) findViewById(R.id.title);

        tabGroupKeyline = findViewById(R.id.tab_group_keyline);

        // setupWithViewPager already registered its own page listener to keep the tab selection in
        // sync. This listener adds the profile-specific reactions on each page change.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                toggleTabGroupKeyline();
                UserProfileContainerView.this.setTabIcons();
                boolean isAlertPageSelected = position == 1;
                listener.showSearchMenuItem(!isAlertPageSelected);
                pageAdapter.refresh();

                // Entering alerts without REDIRECTED marks it visited and records analytics.
                // Moving to any other page, for example 1 → 0, calls updateAlertsReadState. With
                // REDIRECTED set, entering alerts does neither.
                if (isAlertPageSelected && !UserProfileActivity.REDIRECTED) {
                    alertTabVisited = true;
                    trackNotificationCenterView();
                } else if (!isAlertPageSelected) {
                    updateAlertsReadState();
                }
            }
        });
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Jumps to the page without animation, subject to the range check in the two-argument
     * overload.
     */
    public void setPage(int i) {
        setPage(i, false);
    }

    /**
     * A null user leaves the name, avatar and cover unchanged.
     */
    public void setView(User user) {
        if (user != null) {
            name.setText(UserUtil.getName(getContext(), user.getFirstName(), user.getLastName()));

            setAvatar(user);
            setCoverImage(user);
        }
    }

    /**
     * Records a NotificationCenterView event each time the alerts page is entered without
     * REDIRECTED.
     */
    public void trackNotificationCenterView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("NotificationCenterView").build());
    }

    /**
     * Runs only after the alerts page was visited and while a current user exists. The previous
     * task is cancelled first. The background step opens the ActivityFeedEventCache for the
     * current user's id, marks all entries read and closes it.
     */
    public void updateAlertsReadState() {
        if (alertTabVisited && GlobalsUtil.CURRENT_USER != null) {
            if (asyncTaskMarkAlertsAsRead != null) {
                asyncTaskMarkAlertsAsRead.cancel(true);
            }

            asyncTaskMarkAlertsAsRead = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    ActivityFeedEventCache cache = new ActivityFeedEventCache(getContext(), GlobalsUtil.CURRENT_USER.getId());
                    cache.markAllAsRead();
                    cache.close();
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // doInBackground always returns true, so this branch runs whenever the task
                    // finishes without being cancelled. It updates tab 1's title, refreshes the
                    // alerts view and posts AlertChangedEvent to other subscribers.
                    if (result) {
                        tabLayout.getTabAt(1).setText(pageAdapter.getPageTitle(1));
                        pageAdapter.refreshAlertsView();
                        EventBus.getDefault().post(new AlertChangedEvent());
                    }
                }
            };
            asyncTaskMarkAlertsAsRead.execute();
        }
    }

    /**
     * Invitation updates, connection changes and notification updates all simply rebuild the three
     * tab titles from the adapter.
     */
    public void onEventMainThread(EventConnectInvitationUpdated event) {
        updatePageTitles();
    }

    public void onEventMainThread(ConnectionChangedEvent event) {
        updatePageTitles();
    }

    public void onEventMainThread(EventNotificationUpdate event) {
        updatePageTitles();
    }

    /**
     * Starting a conversation switches to page 2 with animation.
     */
    public void onEventMainThread(StartAConversationEvent event) {
        setPage(2, true);
    }
}
