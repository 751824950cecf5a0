/*
 * Builds its four children once in the constructor and adds each through addPart, which fixes
 * their visibility and stacking order. applyTheme only recolours the title and message text, and
 * getButton hands out the button itself.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * What a list shows when it has nothing: an icon, a title, a message and a button, stacked and
 * centred. Each comes from an attribute (emptyStateIcon, emptyStateTitle, emptyStateMessage,
 * emptyStateButtonText); a part whose attribute is missing is hidden.
 */
public class ComponentEmptyState extends LinearLayout implements AppThemeThemeable {

    private final TextView title;
    private final TextView message;
    private final ComponentButton button;

    public ComponentEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // All four attributes are read before recycle, since the TypedArray can't be used after
        // it. A missing attribute reads as null, and that null becomes the part's hidden flag
        // below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComponentEmptyState);
        Drawable iconDrawable = a.getDrawable(R.styleable.ComponentEmptyState_emptyStateIcon);
        CharSequence titleText = a.getText(R.styleable.ComponentEmptyState_emptyStateTitle);
        CharSequence messageText = a.getText(R.styleable.ComponentEmptyState_emptyStateMessage);
        CharSequence buttonText = a.getText(R.styleable.ComponentEmptyState_emptyStateButtonText);
        a.recycle();

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(iconDrawable);
        title = new TextView(context);
        title.setText(titleText);
        message = new TextView(context);
        message.setText(messageText);
        // With a null AttributeSet the button's componentButtonType falls back to its default, so
        // this button is always the primary type.
        button = new ComponentButton(context, null);
        button.setText(buttonText);

        // The call order is the vertical order, from the icon at the top to the button at the
        // bottom. A hidden part is GONE and takes no space, so a lone title still sits in the
        // centre.
        addPart(icon, iconDrawable != null);
        addPart(title, titleText != null);
        addPart(message, messageText != null);
        addPart(button, buttonText != null);
    }

    private void addPart(View part, boolean shown) {
        // A button is also a TextView, so it is left out here and keeps its own gravity; only the
        // title and message lines are centred.
        if (part instanceof TextView && !(part instanceof ComponentButton)) {
            ((TextView) part).setGravity(Gravity.CENTER);
        }
        part.setVisibility(shown ? VISIBLE : GONE);
        // WRAP_CONTENT in both directions makes each part only as wide as its content, so the
        // layout's CENTER gravity centres it horizontally too.
        addView(part, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ComponentButton getButton() {
        return button;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A colour the theme lacks leaves that text in its current colour. The icon and button are
        // not touched here.
        Integer main = theme.get(ThemeColor.APP_BGD_TEXT_MAIN);
        Integer sub = theme.get(ThemeColor.APP_BGD_TEXT_SUB);
        if (main != null) {
            title.setTextColor(main);
        }
        if (sub != null) {
            message.setTextColor(sub);
        }
    }
}
