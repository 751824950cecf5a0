/*
 * Runs LinkedInProvider's web-view sign-in inside a Robolectric activity and feeds redirect
 * answers back through onPageRequested. A redirect whose state differs from the one in the loaded
 * sign-in URL must end in onError with "state mismatch". An error answer carrying the right state
 * must end in onCancelled. The listener writes into this test's fields, and open waits until the
 * sign-in fragment has a view before each answer.
 */
package com.sydato.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.model.Credentials;
import com.sydato.android.view.AuthenticationWebView;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LinkedInProviderTest {

    /**
     * Set by the listener's onCancelled.
     */
    private boolean cancelled;
    /**
     * Last message passed to the listener's onError.
     */
    private String error;

    @Test
    public void signInPageAnswersAreCheckedAndADeclinedSignInIsCancelled() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinkedInProvider provider = new LinkedInProvider(new WebViewBasedProvider.ActivityWrapper(activity));

        AuthenticationWebView page = open(provider, activity);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("www.linkedin.com", url.getHost());
        // "forged" cannot match the state put into the loaded URL, so the code is refused.
        page.onPageRequested(page.getRedirectUrl() + "?code=abc&state=forged");
        assertEquals("state mismatch", error);

        // A fresh sign-in is opened and its own state read back from the loaded URL, so this
        // answer differs from a valid one only by the error parameter.
        page = open(provider, activity);
        String state = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("state");
        page.onPageRequested(page.getRedirectUrl() + "?error=user_cancelled_login&state=" + state);
        assertTrue(cancelled);
    }

    /**
     * Starts a sign-in, then pumps the main looper until the fragment tagged
     * "WebViewSignInFragment" exists and has a view, and returns its web view.
     */
    private AuthenticationWebView open(LinkedInProvider provider, FragmentActivity activity) throws InterruptedException {
        provider.getCredentials(new ProviderListener() {
            // No assertion here rests on credentials.
            @Override
            public void onCredentialsReceived(Provider provider, Credentials credentials) {
            }

            @Override
            public void onCancelled() {
                cancelled = true;
            }

            @Override
            public void onError(ErrorResponse.TYPE type, String message) {
                error = message;
            }
        });
        // Ten-second deadline for the sign-in page to appear.
        long end = System.currentTimeMillis() + 10000;
        Fragment dialog = null;
        while (dialog == null || dialog.getView() == null) {
            ShadowLooper.idleMainLooper();
            dialog = activity.getSupportFragmentManager().findFragmentByTag("WebViewSignInFragment");
            // Failing inside the loop turns a page that never appears into a test failure instead
            // of a hang.
            assertTrue("no sign-in page", System.currentTimeMillis() < end);
            // The pause gives work off the main thread time to post back before the next idle.
            Thread.sleep(20);
        }
        return dialog.getView().findViewById(R.id.authenticationWebView);
    }
}
