/*
 * Colors a Snackbar with the app's highlight colors: the background, action text and message text.
 */
package com.sydato.android.util;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;

public class ThemeUtil {

    public static void themeSnackbar(Context context, Snackbar snackbar) {
        @ColorInt int highlightBgd = AppThemeUtil.getColor(context, R.color.highlight_bgd);
        @ColorInt int highlightTextMain = AppThemeUtil.getColor(context, R.color.highlight_text_main);
        snackbar.getView().setBackgroundColor(highlightBgd);
        snackbar.setActionTextColor(highlightTextMain);
        // The message view is found by the snackbar_text id from the app's R class and cast to a
        // TextView before its color is set.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(highlightTextMain);
    }

}
