/*
 * Tests how UriLauncher.launch picks among the launchers its provider returns; setUp installs a
 * provider giving a SchemeLauncher for scheme "a" and then one for "b". The first launcher whose
 * validation passes builds the intent from what its parseLaunchObject returned, and that intent is
 * started. With no match, launch throws LauncherNotFoundException.
 */
package com.sydato.util.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriLauncherTest {

    /**
     * Takes URIs of one scheme and opens an intent whose action names the scheme.
     */
    private static class SchemeLauncher extends UriLauncher<String> {
        private final String scheme;

        SchemeLauncher(String uriString, String scheme) {
            super(uriString);
            this.scheme = scheme;
        }

        @Override
        protected void validateInternal(String uriString, Context context) {
            // Rejects by throwing ValidationException, which makes launch move on to the next
            // launcher, as the "b" link shows by passing the "a" launcher.
            if (!scheme.equals(Uri.parse(uriString).getScheme())) {
                throw new ValidationException("not " + scheme);
            }
        }

        @Override
        protected Intent getLaunchIntent(String host, Context context) {
            return new Intent(scheme).putExtra("host", host);
        }

        @Override
        protected String parseLaunchObject(String uriString, Context context) {
            return Uri.parse(uriString).getHost();
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UriLauncher.setLauncherProvider((url, context) -> new UriLauncher[] {
                new SchemeLauncher(url, "a"),
                new SchemeLauncher(url, "b")
        });
    }

    @Test
    public void launchStartsTheIntentOfTheFirstLauncherThatAcceptsTheUri() {
        UriLauncher.launch("b://place", app);

        // Robolectric records the started activity instead of running it, so its intent can be
        // read here.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("b", started.getAction());
        assertEquals("place", started.getStringExtra("host"));
    }

    @Test(expected = UriLauncher.LauncherNotFoundException.class)
    public void launchWithoutAMatchingLauncherThrows() {
        // Scheme "c" matches neither launcher.
        UriLauncher.launch("c://place", app);
    }
}
