/*
 * Checks that AppThemeUtil.getColor takes a colour from the current ThemeManager theme when the
 * theme sets that role, and otherwise the colour resource; tearDown clears the shared theme so it
 * does not carry over into other tests.
 */
package com.sydato.ui.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppThemeUtilTest {

    @After
    public void tearDown() {
        ThemeManager.setCurrentTheme(null);
    }

    @Test
    public void spaceThemeColourWinsOverResourceDefault() {
        Context context = RuntimeEnvironment.getApplication();
        ThemeManager.setCurrentTheme(new AppTheme(Collections.singletonMap("navbar_bgd", "#112233")));

        // The "#112233" string comes back as the opaque ARGB int 0xFF112233.
        assertEquals(0xFF112233, AppThemeUtil.getColor(context, R.color.navbar_bgd));
        // A role the theme leaves out keeps the resource colour.
        assertEquals(context.getColor(R.color.app_bgd), AppThemeUtil.getColor(context, R.color.app_bgd));
    }
}
