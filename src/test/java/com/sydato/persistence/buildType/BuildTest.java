/*
 * Checks the build type that the test application resolves to: a normal build, neither standalone
 * nor enterprise, with login enabled. It also checks that the password check refuses both a wrong
 * and an empty password.
 */
package com.sydato.persistence.buildType;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void normalBuildWithLoginAndNoPassword() {
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(Build.isNormal(context));
        assertFalse(Build.isStandalone(context));
        assertFalse(Build.isEnterprise(context));
        // getBuild agrees with isNormal by returning a NormalBuild.
        assertTrue(Build.getBuild(context) instanceof NormalBuild);
        assertTrue(Build.isLoginEnabled(context));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Context context = RuntimeEnvironment.getApplication();

        assertFalse(Build.isPasswordCorrect(context, "guess"));
        assertFalse(Build.isPasswordCorrect(context, ""));
    }
}
