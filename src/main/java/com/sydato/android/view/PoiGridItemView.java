/*
 * Grid cell for a point of interest: a rounded card with a bordered background and a checkmark
 * icon. Colors start from resources and are replaced by applyTheme, which rebuilds the background
 * drawable and re-tints the checkmark. setCheckmarkVisibility chooses a selected icon, an
 * unselected icon or none, depending on whether the item allows adding to-dos.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.ShapeDrawableWithBorder;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.ShapeBuilder;

public class PoiGridItemView extends RelativeLayout implements AppThemeThemeable {
    /**
     * Field initializers run after the superclass constructor, so getResources is usable here. The
     * shape is built once and shared by every background this view creates.
     */
    private Shape rect = ShapeBuilder.roundRect()
            .radius(getResources().getDimension(R.dimen.base_corner_radius))
            .build();
    private ShapeDrawableWithBorder background;
    private @ColorInt int cardIconPrimary;
    private @ColorInt int cardBgd;
    private @ColorInt int cardKeyline;
    private @Px int keylineWidth;
    private ImageView checkmark;

    public PoiGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardIconPrimary = ContextCompat.getColor(context, R.color.card_icon_primary);
        cardBgd = ContextCompat.getColor(context, R.color.card_bgd);
        cardKeyline = ContextCompat.getColor(context, R.color.card_keyline);
        keylineWidth = getResources().getDimensionPixelSize(R.dimen.base_keyline_width);
        // Gives the card its resource-colored background right away, before any theme is applied.
        refreshBackground();
    }

    private void refreshBackground() {
        // A new drawable is made each time so the current stroke and fill colors take effect. The
        // keyline width stays the one read from resources, because applyTheme does not change it.
        background = new ShapeDrawableWithBorder(rect);
        background.setStrokeColor(cardKeyline);
        background.setStrokeWidth(keylineWidth);
        background.getPaint().setColor(cardBgd);
        setBackground(background);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.cardIconPrimary = theme.get(ThemeColor.CARD_ICON_PRIMARY);
        this.cardBgd = theme.get(ThemeColor.CARD_BGD);
        this.cardKeyline = theme.get(ThemeColor.CARD_KEYLINE);
        refreshBackground();
        // The checkmark is null until onFinishInflate looks it up, so a theme applied earlier only
        // stores the color for that step.
        if (checkmark != null) {
            checkmark.setColorFilter(cardIconPrimary);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkmark = (ImageView) findViewById(com.sydato.apps.viccc.android.R.id.myAlertImage);
        // The tint is set at inflate; a later applyTheme updates cardIconPrimary and also
        // recolors the checkmark.
        checkmark.setColorFilter(cardIconPrimary);
    }

    public void setCheckmarkVisibility(PoiItem item, boolean isOn, boolean isOff) {
        // isOn wins over isOff, so with both true the selected icon shows. With both false, or
        // when the item cannot take to-dos, the checkmark is hidden.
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
