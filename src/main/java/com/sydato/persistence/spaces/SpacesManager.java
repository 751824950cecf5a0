package com.sydato.persistence.spaces;

import android.util.Log;

import com.sydato.models.Image;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The spaces known to the app and the current one. A space's row lives in the app database; its
 * theme and images, which the table has no columns for, live in files and are put back on every
 * Space this class returns.
 */
public class SpacesManager {

    private static final String TAG = "SpacesManager";

    private static SpacesManager instance;

    private final AndroidSpaceFilePersister filePersister;
    private final DaoSpaceDbPersister dbPersister;
    private final SharedPrefsCurrentSpacePersister currentSpacePersister;
    private final DefaultThemeProvider defaultThemeProvider;
    private final SessionStateHelper sessionStateHelper;

    private SpacesManager(AndroidSpaceFilePersister filePersister, DaoSpaceDbPersister dbPersister,
                          SharedPrefsCurrentSpacePersister currentSpacePersister,
                          DefaultThemeProvider defaultThemeProvider, SessionStateHelper sessionStateHelper) {
        this.filePersister = filePersister;
        this.dbPersister = dbPersister;
        this.currentSpacePersister = currentSpacePersister;
        this.defaultThemeProvider = defaultThemeProvider;
        this.sessionStateHelper = sessionStateHelper;
    }

    public static void init(AndroidSpaceFilePersister filePersister, DaoSpaceDbPersister dbPersister,
                            SharedPrefsCurrentSpacePersister currentSpacePersister,
                            DefaultThemeProvider defaultThemeProvider, SessionStateHelper sessionStateHelper) {
        instance = new SpacesManager(filePersister, dbPersister, currentSpacePersister, defaultThemeProvider, sessionStateHelper);
    }

    public static SpacesManager get() {
        return instance;
    }

    /**
     * The current space, or null before any space was made current.
     */
    public Space getCurrentSpace() {
        String spaceUid = currentSpacePersister.getCurrentSpaceUid();
        return spaceUid != null ? getSpace(spaceUid) : null;
    }

    public Space getSpace(String spaceUid) {
        Space space = dbPersister.load(spaceUid);
        if (space != null) {
            fill(space);
        }
        return space;
    }

    /**
     * Every space stored on the device.
     */
    public List<Space> getSpaces() {
        List<Space> spaces = dbPersister.loadAll();
        for (Space space : spaces) {
            fill(space);
        }
        return spaces;
    }

    public void setCurrentSpace(String spaceUid) {
        currentSpacePersister.setCurrentSpaceUid(spaceUid);
        EventBus.getDefault().post(new SpaceChangedEvent());
    }

    /**
     * Stores a new space or replaces the stored one with the same uid, theme included.
     */
    public void add(Space space) {
        dbPersister.save(space);
        if (space.getTheme() != null) {
            try {
                filePersister.saveTheme(space.getUid(), space.getTheme());
            } catch (IOException e) {
                Log.e(TAG, "Could not store the theme of space " + space.getUid(), e);
            }
        }
    }

    public boolean spaceExists(String spaceUid) {
        return dbPersister.load(spaceUid) != null;
    }

    public File getFileForImage(String spaceUid, String name, Image image) {
        return filePersister.getFileForImage(spaceUid, name, image);
    }

    /**
     * A gated SSO space needs its own sign-in: when nobody is signed in, or when the user comes
     * from another space.
     */
    public boolean isSsoLoginNeeded(Space currentSpace, Space targetSpace) {
        if (targetSpace == null || !targetSpace.isGatedSsoSpace()) {
            return false;
        }
        return !sessionStateHelper.isUserLoggedIn()
                || currentSpace == null
                || !targetSpace.getUid().equals(currentSpace.getUid());
    }

    private void fill(Space space) {
        BaseAppTheme defaultTheme = defaultThemeProvider.getDefaultTheme();
        BaseAppTheme theme = null;
        try {
            theme = filePersister.loadTheme(space.getUid(), defaultTheme.getClass());
        } catch (IOException e) {
            Log.e(TAG, "Could not read the theme of space " + space.getUid(), e);
        }
        space.setTheme(theme != null ? theme : defaultTheme);
        space.setIconImage(filePersister.loadImages(space.getUid(), Space.ICON_IMAGE));
        space.setLoginIcon(filePersister.loadImages(space.getUid(), Space.LOGIN_ICON_IMAGE));
    }
}
