/*
 * Robolectric tests of space persistence: a Space row written by one database session and read
 * through another, the current space and its theme surviving a fresh SpacesManager.init, and the
 * SSO login decision. initManager gives SpacesManager.init file, DAO and shared-preferences
 * persisters, a fallback theme with a black navbar, and a login check that reads the loggedIn
 * field on each call. Because that check is a lambda over the field, a test changes what the
 * already initialised manager sees just by assigning loggedIn. Calling initManager again mid-test
 * acts as an app restart, so anything still found afterwards was loaded from the persisters.
 */
package com.sydato.persistence.spaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydato.models.ThemeColor;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SpacesManagerTest {

    private Context context;
    /**
     * False at the start of each test, because JUnit builds a new instance for every test method.
     */
    private boolean loggedIn;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        initManager();
    }

    /** A fresh manager on fresh persisters, as after an app restart. */
    private void initManager() {
        SpacesManager.init(new AndroidSpaceFilePersister(context),
                new DaoSpaceDbPersister(context),
                new SharedPrefsCurrentSpacePersister(context),
                () -> new BaseAppTheme(Collections.singletonMap("navbar_bgd", "#000000")),
                () -> loggedIn);
    }

    /**
     * Positional arguments: the round-trip test reads back the name "Space <uid>", owner 7, the
     * true flag as getUseGoogleMaps, ssoUrl and gated, and the nulls fill the remaining fields.
     */
    private static Space space(String uid, String ssoUrl, Boolean gated) {
        Space space = new Space(null, uid, "Space " + uid, null, 7, null, true, ssoUrl, gated,
                null, null, null, null, null, null);
        return space;
    }

    @Test
    public void spaceRowRoundTripsThroughTheAppDatabase() {
        SpaceDao dao = new GuidebookDatabase(context).newAppSession().getSpaceDao();
        dao.insert(space("abc", "https://sso", false));

        // A second GuidebookDatabase and session, so the row is read through a different session
        // from the one that inserted it.
        Space read = new GuidebookDatabase(context).newAppSession().getSpaceDao().queryBuilder()
                .where(SpaceDao.Properties.Uid.eq("abc")).unique();

        assertEquals("Space abc", read.getName());
        assertEquals(Integer.valueOf(7), read.getOwner());
        assertEquals("https://sso", read.getSsoUrl());
        assertFalse(read.getIsGatedSso());
        assertTrue(read.getUseGoogleMaps());
    }

    @Test
    public void currentSpaceSurvivesRestartWithItsTheme() {
        Space space = space("s1", null, null);
        // A red navbar, unlike the black fallback theme, so the assertion after the restart can
        // tell the saved theme from the default.
        space.setTheme(new BaseAppTheme(Collections.singletonMap("navbar_bgd", "#ff0000")));
        SpacesManager.get().add(space);
        SpacesManager.get().setCurrentSpace("s1");

        initManager();
        Space current = SpacesManager.get().getCurrentSpace();

        assertEquals("s1", current.getUid());
        // "#ff0000" comes back as the ARGB int 0xffff0000, with the alpha byte filled in as
        // opaque.
        assertEquals(Integer.valueOf(0xffff0000), current.getTheme().get(ThemeColor.NAVBAR_BGD));
        assertNotNull(current.getIconImage());
        assertTrue(SpacesManager.get().spaceExists("s1"));
        assertFalse(SpacesManager.get().spaceExists("other"));
    }

    @Test
    public void gatedSsoSpaceNeedsLoginWhenSignedOutOrComingFromAnotherSpace() {
        SpacesManager manager = SpacesManager.get();
        Space gated = space("g", "https://sso", true);
        Space open = space("o", null, null);

        assertTrue(manager.isSsoLoginNeeded(gated, gated));
        loggedIn = true;
        assertFalse(manager.isSsoLoginNeeded(gated, gated));
        // Signed in, only (open, gated) gives true: the second argument must be the gated space
        // and the first a different one, since (gated, gated) and (gated, open) both give false.
        assertTrue(manager.isSsoLoginNeeded(open, gated));
        assertFalse(manager.isSsoLoginNeeded(gated, open));
    }
}
