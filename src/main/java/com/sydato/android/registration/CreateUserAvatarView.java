/*
 * Shows the new user's avatar with a round change-avatar button, coloured to match the app theme.
 * init loads default colours from resources, and applyTheme replaces them from an AppTheme and
 * derives the pressed fill. onFinishInflate finds both images and styles the button from whatever
 * colours are current. applyTheme styles it again if the button already exists.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.ShapeDrawableWithBorder;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;

public class CreateUserAvatarView extends FrameLayout implements AppThemeThemeable {

    /**
     * Colours read each time a button background is built, so a change shows only after the
     * background is rebuilt.
     */
    private int buttonPrimaryText;
    private int rowBgd;
    private int rowBgdPressed;
    private int buttonPrimaryBgd;
    private int buttonPrimaryBgdPressed;

    private ImageView avatar;
    private ImageView changeAvatar;

    public CreateUserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreateUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CreateUserAvatarView(Context context) {
        super(context);
        init();
    }

    private void init() {
        buttonPrimaryText = ContextCompat.getColor(getContext(), R.color.button_primary_text);
        buttonPrimaryBgd = ContextCompat.getColor(getContext(), R.color.button_primary_bgd);
        buttonPrimaryBgdPressed = ContextCompat.getColor(getContext(), R.color.button_primary_bgd_pressed);
        rowBgd = ContextCompat.getColor(getContext(), R.color.row_bgd);
        rowBgdPressed = ContextCompat.getColor(getContext(), R.color.row_bgd_pressed);
    }

    /**
     * Builds a fresh two-state oval: a row-coloured border around a primary-coloured fill, with
     * pressed variants of both. The border is 2dp truncated to whole pixels; for example, density
     * 2.625 gives 5.25 and so 5 px.
     */
    private Drawable makeButtonBackground() {
        ShapeDrawableWithBorder backgroundNormal = new ShapeDrawableWithBorder(new OvalShape());
        backgroundNormal.setStrokeWidth((int)(getResources().getDisplayMetrics().density * 2));
        backgroundNormal.setStrokeColor(rowBgd);
        backgroundNormal.getPaint().setColor(buttonPrimaryBgd);

        ShapeDrawableWithBorder backgroundPressed = new ShapeDrawableWithBorder(new OvalShape());
        backgroundPressed.setStrokeWidth((int)(getResources().getDisplayMetrics().density * 2));
        backgroundPressed.setStrokeColor(rowBgdPressed);
        backgroundPressed.getPaint().setColor(buttonPrimaryBgdPressed);

        StateListDrawable backgroundStates = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, and WILD_CARD matches every
        // state. It must therefore come last, or the pressed look would never show.
        backgroundStates.addState(new int[] { android.R.attr.state_pressed }, backgroundPressed);
        backgroundStates.addState(StateSet.WILD_CARD, backgroundNormal);

        return backgroundStates;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        buttonPrimaryText = theme.get(ThemeColor.BUTTON_PRIMARY_TEXT);
        rowBgd = theme.get(ThemeColor.ROW_BGD);
        rowBgdPressed = theme.get(ThemeColor.ROW_BGD_PRESSED);
        buttonPrimaryBgd = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
        // The pressed fill is derived from the themed primary fill with a 0.08 adjustment, not
        // read from the theme.
        buttonPrimaryBgdPressed = ColorUtil.lightenOrDarkenColorByAmount(buttonPrimaryBgd, 0.08f, true);
        if (changeAvatar != null) {
            changeAvatar.setBackground(makeButtonBackground());
            changeAvatar.setColorFilter(buttonPrimaryText);
        }
    }

    /**
     * Null until inflation has finished, and stays null in the layout editor.
     */
    public ImageView getAvatar() {
        return avatar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the children are not looked up, so changeAvatar stays null and
        // applyTheme only stores colours.
        if (isInEditMode()) return;

        avatar = (ImageView) findViewById(R.id.createUserAvatar);


        changeAvatar = (ImageView) findViewById(R.id.createUserChangeAvatar);
        // The background is built here from the current colours; applyTheme rebuilds it if it
        // runs after inflation.
        changeAvatar.setBackground(makeButtonBackground());
        changeAvatar.setColorFilter(buttonPrimaryText);
    }
}
