/*
 * Static helpers for the app bar and toolbar. They cover a state-tracking offset listener for a
 * collapsing AppBarLayout, back, overflow and home icons tinted through DrawableUtil, toolbar
 * height, avatar menu item tinting, and Picasso loading. URLs pass through addHttpToUrl before
 * loading. Avatars go through avatarRequest, which builds a request with the first-name
 * placeholder and a circle crop; setAvatar and setAvatarThumbnail then finish it differently.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.sydato.rest.Settings;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.R;

import java.io.File;

public class ActionBarUtil {

    /**
     * Callbacks of a collapsing app bar. Each gets the offset listener that ActionBarUtil attached,
     * so that a callback can remove it.
     */
    public interface AppBarLayoutListener {

        /**
         * Called on every offset change, before any state callback, with the raw offset: 0 when
         * expanded, growing in magnitude as the bar collapses.
         */
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset, AppBarLayout.OnOffsetChangedListener onOffsetChangedListener);

        /**
         * Called when the bar leaves expanded for an offset in between.
         */
        void onCollapseStarted(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener);

        /**
         * Called on reaching the full range, including a jump straight from expanded, which gives
         * no onCollapseStarted.
         */
        void onCollapsed(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener);

        /**
         * Called when the bar leaves collapsed for an offset in between.
         */
        void onExpandStarted(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener);

        /**
         * Called on returning to offset 0; a jump straight from collapsed gives no
         * onExpandStarted.
         */
        void onExpanded(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener);
    }

    /**
     * BETWEEN is any offset whose magnitude is above 0 and below the total scroll range.
     */
    private enum AppBarState { EXPANDED, COLLAPSED, BETWEEN }

    /**
     * Reports every offset, and the moves between expanded (offset 0), collapsed (offset at the
     * full scroll range) and in between: leaving expanded starts a collapse, leaving collapsed
     * starts an expansion. Returns the attached listener for removeAppBarLayoutListener.
     */
    public static AppBarLayout.OnOffsetChangedListener addAppBarLayoutListener(AppBarLayout appBarLayout, final AppBarLayoutListener listener) {
        AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

            // Starting as EXPANDED means a first offset of 0 reports no state change, while a
            // first non-zero offset does.
            private AppBarState state = AppBarState.EXPANDED;

            @Override
            public void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
                // Passing this listener lets the callback remove it through
                // removeAppBarLayoutListener.
                listener.onOffsetChanged(appBar, verticalOffset, this);
                AppBarState newState;
                if (verticalOffset == 0) {
                    newState = AppBarState.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBar.getTotalScrollRange()) {
                    newState = AppBarState.COLLAPSED;
                } else {
                    newState = AppBarState.BETWEEN;
                }
                // Only changes of state reach the callbacks below; further offsets within the same
                // state stop here.
                if (newState == state) {
                    return;
                }
                // The old state is kept because an in-between state is reported differently
                // depending on where the bar came from.
                AppBarState oldState = state;
                state = newState;
                if (newState == AppBarState.EXPANDED) {
                    listener.onExpanded(this);
                } else if (newState == AppBarState.COLLAPSED) {
                    listener.onCollapsed(this);
                } else if (oldState == AppBarState.EXPANDED) {
                    listener.onCollapseStarted(this);
                } else {
                    listener.onExpandStarted(this);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);
        return onOffsetChangedListener;
    }

    public static void removeAppBarLayoutListener(AppBarLayout appBarLayout, AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
        // Null checks let callers pass a bar or listener that was never set up.
        if (appBarLayout != null && onOffsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(onOffsetChangedListener);
        }
    }

    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        setBackButtonIcon(activity, DrawableUtil.tint(activity, drawableRes, colorRes));
    }

    public static void setBackButtonIcon(AppCompatActivity activity, Drawable drawable) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Does nothing when the activity has no support action bar.
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

    public static void setBackButtonIcon(Toolbar toolbar, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        toolbar.setNavigationIcon(DrawableUtil.tint(toolbar.getContext(), drawableRes, colorRes));
    }

    public static void setOverflowIcon(Toolbar toolbar, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        toolbar.setOverflowIcon(DrawableUtil.tint(toolbar.getContext(), drawableRes, colorRes));
    }

    /**
     * Shows the home button as a back arrow in the theme's navbar icon colour.
     */
    public static void setHomeButton(Context context, ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(DrawableUtil.tint(context, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary));
    }

    public static void setToolbarHeight(Toolbar toolbar, int height) {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Skips when the toolbar has no layout params, and avoids a new layout when the height
        // already matches.
        if (params != null && params.height != height) {
            params.height = height;
            // Setting the params back is what makes the view lay out again; changing the field
            // alone does not.
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * Tints the avatar menu item's icon and, while it shows an icon rather than a picture, its
     * avatar view.
     */
    public static void setMenuItemAvatarIconColor(MenuItem item, @ColorInt int color, Context context) {
        if (item == null) {
            return;
        }
        if (item.getIcon() != null) {
            item.setIcon(DrawableUtil.tintColorInt(item.getIcon(), color));
        }
        View actionView = item.getActionView();
        // The cast assumes that the avatar id, when found in the action view, belongs to an
        // ImageView.
        ImageView avatarView = actionView == null ? null : (ImageView) actionView.findViewById(R.id.currentUserAvatarView);
        // A BitmapDrawable is taken as the loaded picture and left untinted; any other drawable is
        // tinted.
        if (avatarView != null && avatarView.getDrawable() != null && !(avatarView.getDrawable() instanceof BitmapDrawable)) {
            avatarView.setImageDrawable(DrawableUtil.tintColorInt(avatarView.getDrawable(), color));
        }
    }

    /**
     * Absolute URLs stay as they are; a protocol-relative URL ("//host/a.png") gets "http:", a
     * path ("/media/a.png") the API host, and anything else "http://".
     */
    public static String addHttpToUrl(String url, Context context) {
        // Null and empty strings are returned unchanged.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // Checked before the single-slash case because "//host" also starts with "/".
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        if (url.startsWith("/")) {
            // Example: "/media/a.png" becomes the API host string followed directly by
            // "/media/a.png".
            return Settings.getAPIHost(context) + url;
        }
        return "http://" + url;
    }

    public static RequestCreator getPicassoCreator(Context context, @DrawableRes int placeholderRes, String url) {
        return Picasso.with(context).load(addHttpToUrl(url, context)).placeholder(placeholderRes);
    }

    public static RequestCreator getPicassoCreator(Context context, @DrawableRes int placeholderRes, File file) {
        return Picasso.with(context).load(file).placeholder(placeholderRes);
    }

    /**
     * Loads the avatar as a circle into the view; without an avatar URL, or while loading or when
     * it fails, the view shows the placeholder drawn from the first name.
     */
    public static void setAvatar(Context context, ImageView imageView, String avatarUrl, String firstName) {
        // setAvatar always fades. A null request means the placeholder has already been set
        // directly.
        RequestCreator request = avatarRequest(context, imageView, avatarUrl, firstName, true);
        if (request != null) {
            request.into(imageView);
        }
    }

    /**
     * Like setAvatar, with the picture fitted to the view's size; fade says whether it fades in.
     */
    public static void setAvatarThumbnail(Context context, ImageView imageView, String avatarUrl, String firstName, boolean fade) {
        RequestCreator request = avatarRequest(context, imageView, avatarUrl, firstName, fade);
        if (request != null) {
            // fit() waits until the view has a size and scales the picture to it, centre-cropped.
            request.fit().centerCrop().into(imageView);
        }
    }

    private static RequestCreator avatarRequest(Context context, ImageView imageView, String avatarUrl, String firstName, boolean fade) {
        // Built first because both branches need it: as the only image when there is no URL, and
        // as the placeholder and error image when there is one.
        Drawable placeholder = AvatarPlaceholderDrawer.createAvatar(context, firstName);
        if (TextUtils.isEmpty(avatarUrl)) {
            // Cancels any load still pending for this view, so an earlier avatar cannot arrive
            // later and replace the placeholder.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(placeholder);
            return null;
        }
        RequestCreator request = Picasso.with(context).load(addHttpToUrl(avatarUrl, context))
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CircleTransformation());
        if (!fade) {
            // Without noFade, Picasso crossfades from the placeholder to the picture.
            request.noFade();
        }
        return request;
    }
}
