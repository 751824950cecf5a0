/*
 * Wraps a base Context, passing all Context calls through to it, and carries a replaceable theme
 * object of a Theme subtype for code that reaches it through the Context.
 */
package com.sydato.module_common;

import android.content.Context;
import android.content.ContextWrapper;

import com.sydato.chameleon.Theme;

public abstract class ChameleonContextWrapper<THEME_CLASS extends Theme<?>> extends ContextWrapper {

    /**
     * Reference to the theme property of Chameleon
     */
    private THEME_CLASS theme;

    public ChameleonContextWrapper(Context base, THEME_CLASS theme) {
        super(base);
        this.theme = theme;
    }

    public THEME_CLASS getChameleonTheme() {
        return theme;
    }

    public void setChameleonTheme(THEME_CLASS theme) {
        this.theme = theme;
    }
}
