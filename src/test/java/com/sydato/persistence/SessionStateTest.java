/*
 * Checks that the session token stored through SessionState persists when a new instance is built
 * on the same application. It also checks that a new observer is first handed the current token,
 * and that clearing the data signs the user out and notifies observers with null.
 */
package com.sydato.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionStateTest {

    @Test
    public void tokenSurvivesRestartAndSignOutClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        SessionState.setInstance(app);
        BaseSessionState.getInstance().setData("JWT abc.def.ghi");

        // A second setInstance builds a new state, which must load the token from what the first
        // one saved.
        SessionState.setInstance(app);
        List<String> seen = new ArrayList<>();
        BaseSessionState.getInstance().addObserver(seen::add);

        assertTrue(BaseSessionState.getInstance().isUserLoggedIn());
        // The observer gets the stored token as soon as it is added, before any change.
        assertEquals("JWT abc.def.ghi", seen.get(0));

        BaseSessionState.getInstance().clearData();
        SessionState.setInstance(app);
        // clearData notifies the observer with null, and a third setInstance shows the sign-out
        // was saved as well.
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        assertNull(seen.get(1));
    }
}
