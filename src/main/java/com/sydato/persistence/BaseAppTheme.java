package com.sydato.persistence;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.ThemeColor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A space's colour theme as the API sends it in a space's "theme": {"colors": {...}}, each key a
 * ThemeColor name in lower case ("navbar_bgd") and each value a colour string ("#RRGGBB" or
 * "#AARRGGBB").
 */
public class BaseAppTheme {

    @SerializedName("colors")
    protected Map<String, String> colors = new HashMap<>();

    public BaseAppTheme() {
    }

    public BaseAppTheme(Map<String, String> colors) {
        this.colors = colors;
    }

    public Map<String, String> getColors() {
        return colors;
    }

    /**
     * The colour for a role, or null when the theme does not define it.
     */
    public Integer get(ThemeColor themeColor) {
        String value = colors != null ? colors.get(themeColor.name().toLowerCase(Locale.US)) : null;
        return value != null ? Color.parseColor(value) : null;
    }
}
