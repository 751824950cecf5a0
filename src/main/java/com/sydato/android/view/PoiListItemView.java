/*
 * List row for a point of interest, built on a layout that tracks a checked state, with the same
 * checkmark rules as the grid cell. Its only theme color of its own is the row icon tint. That
 * tint is read from resources at construction and replaced by applyTheme after the parent class
 * applies its theme.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;

public class PoiListItemView
        extends RelativeLayoutWithCheckedState
        implements AppThemeThemeable {

    private @ColorInt int rowIconPrimary;
    private @ColorInt int cardBgd;
    private @ColorInt int cardKeyline;

    private @Px int keylineWidth;

    private ImageView checkmark;

    public PoiListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowIconPrimary = ContextCompat.getColor(context, R.color.row_icon_primary);
        keylineWidth = getResources().getDimensionPixelSize(R.dimen.base_keyline_width);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The parent's theming runs first; this class then adds only the checkmark tint.
        super.applyTheme(theme);
        this.rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
        // Null until onFinishInflate has found the checkmark, so a theme applied earlier only
        // stores the color that onFinishInflate then uses.
        if (checkmark != null) {
            checkmark.setColorFilter(rowIconPrimary);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkmark = (ImageView) findViewById(com.sydato.apps.viccc.android.R.id.myAlertImage);
        // Tint set at inflate time; applyTheme afterwards re-tints the checkmark.
        checkmark.setColorFilter(rowIconPrimary);
    }

    public void setCheckmarkVisibility(PoiItem item, boolean isOn, boolean isOff) {
        // Shows the selected icon when isOn, otherwise the unselected one when isOff. Items that
        // cannot take to-dos never show a checkmark.
        if (item.isCanAddTodo()) {
            if (isOn) {
                checkmark.setVisibility(View.VISIBLE);
                checkmark.setImageDrawable(DrawableUtil.createVectorDrawable(getContext(),
                        R.drawable.ic_grid_checkmark_selected));
            } else if (isOff) {
                checkmark.setVisibility(View.VISIBLE);
                checkmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_grid_checkmark));
            } else {
                checkmark.setVisibility(View.GONE);
            }
        } else {
            checkmark.setVisibility(View.GONE);
        }
    }
}
