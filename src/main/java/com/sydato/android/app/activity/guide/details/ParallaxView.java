/*
 * Scrolls the details screen with a parallax banner and, when the screen has an image, fades the
 * host activity's action bar in and out over it. On attach (API 11 and up), init finds the banner
 * and, if the context wraps a DetailsActivity, makes the bar's background a transparent
 * ColorDrawable and stores and blanks its title. Each scroll change then shifts the parallax views
 * and compares the offset with the banner's bottom edge. On each crossing it fades the bar and
 * posts an ActionBarChangeEvent. The fade animates the actionBarAlpha and actionBarElevation
 * properties by name, so those setters are kept with @Keep.
 */
package com.sydato.android.app.activity.guide.details;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.messaging.event.ActionBarChangeEvent;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView with parallax scrolling
 */
public class ParallaxView extends ScrollView implements AppThemeThemeable {

    private ActionBar actionBar;
    private Drawable detailsActionBarDrawable;
    private DetailsActivity activity;
    private String title;
    private List<View> parallaxViews = new ArrayList<>();
    private View bannerView;
    private View keyline;
    /**
     * Full elevation, reached when the animated value is 1; setActionBarElevation scales it by
     * that 0..1 value.
     */
    private float actionBarMaxElevation = getResources().getDimension(R.dimen.toolbar_elevation);

    /**
     * Lets doParallax animate and post an event only when the bar crosses the cutoff, not on every
     * scroll frame.
     */
    boolean actionBarShowing = false;

    /**
     * Read once, when init builds the bar drawable, so a theme applied after init does not
     * recolour the bar.
     */
    @ColorInt
    private int navbarBgd;

    public ParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        navbarBgd = ContextCompat.getColor(context, R.color.navbar_bgd);
    }

    /**
     * Ids missing from the layout are skipped, so only views that exist get translated.
     */
    private void addParallax(int id) {
        if (findViewById(id) != null) {
            parallaxViews.add(findViewById(id));
        }
    }

    /**
     * Example: a 600 px banner under a 150 px bar gives a cutoff of 450, so scrolling to 451 fades
     * the bar in and returning to 450 fades it out.
     */
    private void doParallax(int top) {
        // The drawable and actionBar are only set together in initDetailsActionBarDrawable;
        // without them only the parallax shift runs.
        if (detailsActionBarDrawable != null) {
            // show control bar when it's not covering the banner

            float cutoff = bannerView.getMeasuredHeight() - actionBar.getHeight();
            if (top > cutoff && !actionBarShowing) {
                animateActionBar(1.0f);
                actionBarShowing = true;

                EventBus.getDefault().post(new ActionBarChangeEvent(View.VISIBLE));

            } else if (top <= cutoff && actionBarShowing) {
                animateActionBar(0.0f);
                actionBarShowing = false;

                EventBus.getDefault().post(new ActionBarChangeEvent(View.GONE));
            }
        }
        for (View view : parallaxViews) {
            // Moving down by 60% of the offset makes the banner rise only 40% as fast as the
            // content: at top 100 it appears 40 px higher. Duration 0 applies it at once.
            ObjectAnimator.ofFloat(view, "translationY", top * 0.6f).setDuration(0).start();
        }
    }

    private void init() {
        // Set before the drawable exists, so doParallax can use the banner's height as soon as the
        // fade is enabled.
        bannerView = findViewById(R.id.banner);
        addParallax(R.id.banner);
        initDetailsActionBarDrawable();
    }

    private void initDetailsActionBarDrawable() {
        // The view's context must be a DetailsContext wrapper, or this cast throws.
        DetailsContext context = (DetailsContext) getContext();
        Context baseContext = context.getBaseContext();

        if (baseContext instanceof DetailsActivity && !TextUtils.isEmpty(context.getImage())) {
            activity = (DetailsActivity) baseContext;
            detailsActionBarDrawable = new ColorDrawable(navbarBgd);
            actionBar = activity.getSupportActionBar();
            // The callback sets the drawable as the bar background again whenever it is
            // invalidated, so alpha changes show on the bar.
            detailsActionBarDrawable.setCallback(drawableCallback);
            // A null title is stored as "", and setActionBarAlpha restores it once the bar is
            // mostly opaque.
            title = actionBar.getTitle() == null ? "" : actionBar.getTitle().toString();
            actionBar.setTitle("");
            detailsActionBarDrawable.setAlpha(0);
            actionBar.setBackgroundDrawable(detailsActionBarDrawable);
            // Posted so it runs on a later UI-thread pass, when the action bar reports its height
            // for the keyline margin.
            post(addMargin);
        }

    }

    private boolean notGingerbread() {
        return Build.VERSION.SDK_INT >= 11;
    }

    private void setAlpha(View view, float alpha) {
        if (view != null) {
            ObjectAnimator.ofFloat(view, "alpha", alpha).setDuration(0).start();
        }
    }

    /**
     * Fade in/out action bar
     * @param alpha
     */
    public void animateActionBar(float alpha) {
        // Both run for 200 ms in parallel; getActionBarAlpha gives the alpha animation its start
        // value.
        ObjectAnimator.ofFloat(this, "actionBarAlpha", alpha).setDuration(200).start();
        ObjectAnimator.ofFloat(this, "actionBarElevation", alpha).setDuration(200).start();
    }

    @TargetApi(19)
    public float getActionBarAlpha() {
        // Drawable.getAlpha exists only from API 19; below that the fade always starts from 0.
        // Example: alpha 128 reads as about 0.5.
        if (Build.VERSION.SDK_INT >= 19) {
            return (float) detailsActionBarDrawable.getAlpha()/255f;
        }

        return 0f;
    }

    @Keep
    public void setActionBarAlpha(float alpha) {
        // Example: 0.6 gives alpha 153 and shows the title, while 0.5 gives 127 and keeps it
        // blank.
        detailsActionBarDrawable.setAlpha((int)(alpha * 255f));
        actionBar.setTitle(alpha > 0.5f ? title : "");
        setAlpha(keyline, alpha);
    }

    @Keep
    public void setActionBarElevation(float elevation) {
        if (SdkUtil.supportsElevation()) {
            actionBar.setElevation(elevation * actionBarMaxElevation);
        }
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Layout previews have no DetailsContext or action bar, so setup is skipped there.
        if (isInEditMode()) {
            return;
        }

        // doesn't work < API 11, don't bother
        if (notGingerbread()) {
            init();
        }

    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);

        // doesn't work < API 11, don't bother
        if (notGingerbread()) {
            doParallax(top);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Zero max over-scroll distances stop the content from being dragged past either end.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, 0, 0, isTouchEvent);
    }

    private final Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable dr) {
            activity.getSupportActionBar().setBackgroundDrawable(dr);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };

    /**
     * Pushes the keyline below the action bar by the bar's height; the keyline must sit in a
     * RelativeLayout for this cast.
     */
    private final Runnable addMargin = new Runnable() {
        @Override
        public void run() {
            if(keyline != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keyline.getLayoutParams();
                layoutParams.topMargin = actionBar.getHeight();
                keyline.setLayoutParams(layoutParams);
            }
        }
    };

    @Override
    public void applyTheme(AppTheme theme) {
        navbarBgd = theme.get(ThemeColor.NAVBAR_BGD);
    }
}
