/*
 * Shows a list row's checked state as a translucent background, tinted by the theme once
 * applyTheme has run.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;

/**
 * A row that shows the checked state of its list item as a highlighted background.
 */
public class RelativeLayoutWithCheckedState extends RelativeLayout {

    /**
     * Default highlight: black at alpha 0x33, about 20 percent.
     */
    private int checkedColor = 0x33000000;
    private boolean checked;

    public RelativeLayoutWithCheckedState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateChecked(boolean checked) {
        this.checked = checked;
        // 0 is fully transparent, so an unchecked row shows whatever lies behind it.
        setBackgroundColor(checked ? checkedColor : 0);
    }

    public void applyTheme(AppTheme theme) {
        // Keeps the theme colour's RGB and masks its alpha down to 0x33 at most; for example,
        // 0xFF2196F3 becomes 0x332196F3.
        checkedColor = theme.get(ThemeColor.ROW_ICON_PRIMARY) & 0x33FFFFFF;
        // Reapplies the current state so an already checked row picks up the new colour at once.
        setStateChecked(checked);
    }
}
