// Stand-in for androidx.appcompat.app.ActionBar (AndroidX AppCompat): the support action bar, here a thin
// wrapper over the platform android.app.ActionBar of the activity's window or toolbar.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The library ActionBar is abstract, with its own implementations; this stub is concrete and
 * forwards every call to the platform action bar.
 */
public class ActionBar {

    final android.app.ActionBar platform;

    ActionBar(android.app.ActionBar platform) {
        this.platform = platform;
    }

    public void setTitle(CharSequence title) {
        platform.setTitle(title);
    }

    public void setTitle(int resId) {
        platform.setTitle(resId);
    }

    public CharSequence getTitle() {
        return platform.getTitle();
    }

    public void setIcon(int resId) {
        platform.setIcon(resId);
    }

    public void setIcon(Drawable icon) {
        platform.setIcon(icon);
    }

    public void setCustomView(View view) {
        platform.setCustomView(view);
    }

    public void setCustomView(int resId) {
        platform.setCustomView(resId);
    }

    public View getCustomView() {
        return platform.getCustomView();
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        platform.setDisplayShowCustomEnabled(showCustom);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        platform.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        platform.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        platform.setHomeButtonEnabled(enabled);
    }

    public void setHomeAsUpIndicator(int resId) {
        platform.setHomeAsUpIndicator(resId);
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        platform.setHomeAsUpIndicator(indicator);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        platform.setBackgroundDrawable(drawable);
    }

    public void setElevation(float elevation) {
        platform.setElevation(elevation);
    }

    public int getHeight() {
        return platform.getHeight();
    }

}
