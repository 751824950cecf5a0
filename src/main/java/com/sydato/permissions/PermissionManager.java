/*
 * Keeps the current user's permissions per guide in memory and tells listeners when they change.
 * Three entry points feed one path: checkPermissions, onCurrentUserChanged and onForbiddenRequest.
 * The first two load the stored set through cached(), and each of them can start an asynchronous
 * server request through fetch(). Both the stored set and a server answer pass through update(),
 * which compares the new set with the old one and notifies only on the differences. Until init has
 * supplied the collaborators, cached() yields an empty set and fetch() sends nothing.
 */
package com.sydato.permissions;

import com.sydato.models.GBPermission;
import com.sydato.models.User;
import com.sydato.persistence.CurrentUserProvider;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.GuideCallAdapterFactory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The current user's permissions in each guide (by product identifier). Listeners hear when a
 * permission they asked about is granted or revoked; a new listener is told the current state at
 * once. Global listeners hear every change in every guide. The permissions are kept per user in
 * the persister and fetched again from the server when a guide opens, when the user changes and
 * when a request in the open guide is refused (403).
 */
public class PermissionManager implements GuideCallAdapterFactory.OnForbiddenRequestListener {

    /**
     * Hears only the one guide and permission it was registered with.
     */
    public interface PermissionListener {
        void onPermissionChanged(GBPermission permission, boolean isGranted);
    }

    public interface GlobalPermissionListener {
        void onPermissionChanged(GBPermission permission, boolean granted, String guideIdentifier);
    }

    private static final PermissionManager INSTANCE = new PermissionManager();

    /**
     * Product identifier to the set last applied by update(); a guide with no entry counts as
     * granting nothing.
     */
    private final Map<String, Set<GBPermission>> granted = new HashMap<>();
    /**
     * Keyed by listener, together with listenerPermissions, so each listener watches one guide and
     * one permission, and adding it again replaces both.
     */
    private final Map<PermissionListener, String> listenerGuides = new HashMap<>();
    private final Map<PermissionListener, GBPermission> listenerPermissions = new HashMap<>();
    private final List<GlobalPermissionListener> globalListeners = new ArrayList<>();

    private DaoPermissionPersister persister;
    private CurrentUserProvider userProvider;
    private CurrentSpaceProvider spaceProvider;
    private PermissionApi api;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Locks on the instance, as the synchronized methods do, so they never see a half-set group of
     * collaborators.
     */
    public static void init(DaoPermissionPersister persister, CurrentUserProvider userProvider,
                            CurrentSpaceProvider spaceProvider, PermissionApi api) {
        synchronized (INSTANCE) {
            INSTANCE.persister = persister;
            INSTANCE.userProvider = userProvider;
            INSTANCE.spaceProvider = spaceProvider;
            INSTANCE.api = api;
        }
    }

    public synchronized boolean hasPermission(String productIdentifier, GBPermission permission) {
        Set<GBPermission> permissions = granted.get(productIdentifier);
        return permissions != null && permissions.contains(permission);
    }

    public synchronized void addPermissionListener(PermissionListener listener, String productIdentifier, GBPermission permission) {
        listenerGuides.put(listener, productIdentifier);
        listenerPermissions.put(listener, permission);
        // Called at once, while the lock is still held, with the current state; a guide not loaded
        // yet reports false.
        listener.onPermissionChanged(permission, hasPermission(productIdentifier, permission));
    }

    public synchronized void removePermissionListener(PermissionListener listener) {
        listenerGuides.remove(listener);
        listenerPermissions.remove(listener);
    }

    /**
     * A listener added twice is in the list twice and hears each change twice.
     */
    public synchronized void addGlobalPermissionListener(GlobalPermissionListener listener) {
        globalListeners.add(listener);
    }

    /**
     * The user signed in or out: the permissions held are those of the new user, in the open
     * guide (if any) fetched anew.
     */
    public void onCurrentUserChanged(Guide guide) {
        Set<String> guides;
        synchronized (this) {
            // A copy of the keys, so update() can run for each guide without this method holding
            // the lock while listeners are notified.
            guides = new HashSet<>(granted.keySet());
        }
        for (String productIdentifier : guides) {
            // Applies the new user's stored permissions to every known guide, so listeners hear
            // the revocations when a user signs out.
            update(productIdentifier, cached(productIdentifier));
        }
        checkPermissions(guide);
    }

    /**
     * Shows the kept permissions of the guide at once, then asks the server for them.
     */
    public void checkPermissions(Guide guide) {
        if (guide == null) {
            return;
        }
        String productIdentifier = guide.getProductIdentifier();
        // The stored set is applied first, so screens react before the network answers.
        update(productIdentifier, cached(productIdentifier));
        fetch(productIdentifier);
    }

    @Override
    public void onForbiddenRequest(String productIdentifier) {
        // A refusal may mean permissions were revoked, so the guide's set is asked for again.
        fetch(productIdentifier);
    }

    private Set<GBPermission> cached(String productIdentifier) {
        User user = userProvider != null ? userProvider.getCurrentUser() : null;
        if (user == null || persister == null) {
            // Before init or while nobody is signed in, the user holds nothing.
            return EnumSet.noneOf(GBPermission.class);
        }
        return persister.getPermissions(user.getId(), productIdentifier);
    }

    private void fetch(final String productIdentifier) {
        final User user = userProvider != null ? userProvider.getCurrentUser() : null;
        if (user == null || api == null) {
            return;
        }
        Space space = spaceProvider != null ? spaceProvider.getCurrentSpace() : null;
        api.getPermissions(productIdentifier, space != null ? space.getUid() : null).enqueue(new Callback<List<GBPermission>>() {
            @Override
            public void onResponse(Call<List<GBPermission>> call, Response<List<GBPermission>> response) {
                User current = userProvider.getCurrentUser();
                // An answer for a user who has since signed out is dropped.
                if (!response.isSuccessful() || response.body() == null || current == null || current.getId() != user.getId()) {
                    return;
                }
                // Null entries are skipped because EnumSet.add throws NullPointerException on
                // null.
                Set<GBPermission> permissions = EnumSet.noneOf(GBPermission.class);
                for (GBPermission permission : response.body()) {
                    if (permission != null) {
                        permissions.add(permission);
                    }
                }
                // Stored before it is applied, so a later cached() call returns the same set that
                // listeners were told about.
                persister.setPermissions(user.getId(), productIdentifier, permissions);
                update(productIdentifier, permissions);
            }

            @Override
            public void onFailure(Call<List<GBPermission>> call, Throwable t) {
                // The kept permissions stay until the server can be asked again.
            }
        });
    }

    /**
     * Replaces a guide's set and notifies for each permission whose state flipped. Example: old
     * {A}, new {B}: A is reported false, B true, and anything in neither set is skipped. A guide
     * with no previous entry counts as empty, so a first empty set notifies nobody.
     */
    private void update(String productIdentifier, Set<GBPermission> permissions) {
        List<Runnable> notifications = new ArrayList<>();
        synchronized (this) {
            Set<GBPermission> old = granted.get(productIdentifier);
            granted.put(productIdentifier, permissions);
            for (final GBPermission permission : GBPermission.values()) {
                final boolean isGranted = permissions.contains(permission);
                if (isGranted == (old != null && old.contains(permission))) {
                    continue;
                }
                for (final Map.Entry<PermissionListener, String> entry : listenerGuides.entrySet()) {
                    // A listener is told only when both its guide and its permission match.
                    if (productIdentifier.equals(entry.getValue()) && listenerPermissions.get(entry.getKey()) == permission) {
                        notifications.add(() -> entry.getKey().onPermissionChanged(permission, isGranted));
                    }
                }
                for (final GlobalPermissionListener listener : globalListeners) {
                    notifications.add(() -> listener.onPermissionChanged(permission, isGranted, productIdentifier));
                }
            }
        }
        // Notifications run after the lock is released, so a listener that adds or removes
        // listeners does not change listenerGuides while it is being iterated.
        for (Runnable notification : notifications) {
            notification.run();
        }
    }
}
