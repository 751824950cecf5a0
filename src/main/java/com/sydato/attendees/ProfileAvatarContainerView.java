/*
 * Animates a profile header inside an app bar as it collapses: the name slides toward the toolbar
 * and its width is refitted, while the circular avatar shrinks, fades and moves up. After the
 * first layout it measures the collapsible height (full height minus a 56dp toolbar) and only then
 * starts listening for offset changes, because every transform depends on that height. Each offset
 * becomes a fraction from 1 (expanded) to 0 (collapsed). At either end it clears both sticky
 * header events and posts the matching one, so only the latest state stays sticky.
 */
package com.sydato.attendees;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.ui.component.CircularUserImageView;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.eventbus.Event;

import de.greenrobot.event.EventBus;

public class ProfileAvatarContainerView extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    public static final int DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP = 16;
    public static final float TOOLBAR_HEIGHT_DP_COLLAPSED = 56;
    /**
     * Makes the avatar's alpha fall linearly from 1 at fraction 1 to 0 at fraction 0.3: (0.3 - 1)
     * * 1.4285715 + 1 = 0.
     */
    static private final float SLOPE = 1.4285715f; // 1 / [1.0f - 0.3f]
    /**
     * The fraction at which the avatar's alpha reaches zero, the same 0.3 that is built into
     * SLOPE.
     */
    static private final float ZERO_ALPHA_POINT = 0.3f;

    private TextView name;
    private Toolbar toolbar;
    private Display display;
    private CircularUserImageView avatar;

    private float toolbarHeightCollapsed;
    private float collapsibleHeight;

    private int nameMarginRight;

    public ProfileAvatarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styled right margin, in pixels, defaults to 16dp; recycle runs in finally so the
        // TypedArray is released even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileAvatarContainerView);
        try {
            // The default is given in dp and converted to pixels for this screen.
            nameMarginRight = a.getDimensionPixelSize(
                R.styleable.ProfileAvatarContainerView_action_bar_text_right_margin,
                                            DimensionUtil.dpToPx(context, DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP));
        } finally {
            a.recycle();
        }
    }

    private void clearStickyEvents(){
        EventBus.getDefault().removeStickyEvent(HeaderCollapsedEvent.class);
        EventBus.getDefault().removeStickyEvent(HeaderExpandedEvent.class);
    }

    /**
     * A negative offset. For example, a 300px-high bar with a 56px toolbar_height gives -244.
     */
    private int getMaxOffset() {
        return -(getHeight() - getResources().getDimensionPixelSize(R.dimen.toolbar_height));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        name = (TextView) findViewById(R.id.name);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        avatar = (CircularUserImageView)findViewById(R.id.avatar);

        getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    /**
     * Runs only once because it removes itself. The offset listener is attached only here, so
     * collapsibleHeight is already measured when the first offset arrives.
     */
    @Override
    public void onGlobalLayout() {
        toolbarHeightCollapsed = DimensionUtil.dpToPx(getContext(), TOOLBAR_HEIGHT_DP_COLLAPSED);
        collapsibleHeight = getHeight() - toolbarHeightCollapsed;
        addOnOffsetChangedListener(this);
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout abl, int verticalOffset) {
        // For example, with collapsibleHeight 388, an offset of 0 gives 1, -194 gives 0.5 and -388
        // gives 0.
        float verticalOffsetPercentage = (verticalOffset + collapsibleHeight) / collapsibleHeight;

        //Fully expanded OR collapsed
        if (verticalOffset == 0) {
            ActionBarUtil.setToolbarHeight(toolbar, (int) toolbarHeightCollapsed);
            clearStickyEvents();
            new HeaderExpandedEvent().postSticky();

        } else if (verticalOffset == getMaxOffset()) {
            ActionBarUtil.setToolbarHeight(toolbar, (int) toolbarHeightCollapsed);
            clearStickyEvents();
            new HeaderCollapsedEvent().postSticky();
        }

        // Translate
        float xStart = ((name.getLeft() - toolbarHeightCollapsed) * -1);
        float xCollapsed = xStart * (1 - verticalOffsetPercentage);

        float density = getContext().getResources().getDisplayMetrics().density;
        // Combines the name's top, a 24dp offset, half of the toolbar height the name leaves free,
        // and the avatar's height; it is scaled by the collapse amount like xStart.
        float yStart = ((name.getTop() + 24 * density - ((toolbarHeightCollapsed - name.getHeight()) * 0.5f) - avatar.getHeight()) * -1);
        float yCollapsed = yStart * (1 - verticalOffsetPercentage);

        name.setTranslationX(xCollapsed);
        name.setTranslationY(yCollapsed);

        // Text size
        float nameScaleX = display.getWidth() - ((toolbarHeightCollapsed + nameMarginRight) * (1 - verticalOffsetPercentage));
        // breakText counts how many characters fit in that width. If not all of them fit, the
        // width is fixed at the available size; otherwise, if the max width is below that size,
        // the limits are lifted. Both changes are posted so they are applied after this callback.
        int widthFit = name.getPaint().breakText(name.getText(), 0, name.getText().length(), true, nameScaleX, null);
        if(name.getText().length() > widthFit){
            name.post(new Runnable() {
                @Override
                public void run() {
                    name.setWidth((int)nameScaleX);
                }
            });
        } else if (name.getMaxWidth() < nameScaleX) {
            name.post(new Runnable() {
                @Override
                public void run() {
                    name.setMinWidth(0);
                    name.setMaxWidth(Integer.MAX_VALUE);
                }
            });
        }

        // Scale circle
        avatar.setScaleX(verticalOffsetPercentage);
        avatar.setScaleY(verticalOffsetPercentage);

        // Fade out the circle as it gets scaled out
        float alpha = (verticalOffsetPercentage - 1f) * SLOPE + 1f;
        // Written as a negated >= so that a NaN alpha, such as one coming from a zero
        // collapsibleHeight, is also forced to 0.
        if(!(alpha >= 0)){
            alpha = 0;
        }
        avatar.setAlpha(alpha);

        // Computed like the name's yStart, but with a 20dp offset and the avatar's own height.
        float avatarYStart = ((avatar.getTop()  + density * 20 - ((toolbarHeightCollapsed - avatar.getHeight()) * 0.5f) - avatar.getHeight()) * -1);
        float avatarYCollapsed = avatarYStart * (1 - verticalOffsetPercentage);

        avatar.setTranslationY(avatarYCollapsed);
    }

    /**
     * Posted as a sticky event when the bar reaches full collapse; HeaderExpandedEvent is posted
     * at full expansion.
     */
    public static class HeaderCollapsedEvent extends Event {}

    public static class HeaderExpandedEvent extends Event {}

    /**
     * Overrides the styled margin; it takes effect on the next offset change.
     */
    public void setNameMarginRight(final int margin) {
        nameMarginRight = margin;
    }
}
