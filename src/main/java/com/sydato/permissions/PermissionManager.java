package com.sydato.permissions;

import com.sydato.models.GBPermission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The current user's permissions in each guide (by product identifier). Listeners hear when a
 * permission they asked about is granted or revoked; a new listener is told the current state at
 * once.
 */
public class PermissionManager {

    public interface PermissionListener {
        void onPermissionChanged(GBPermission permission, boolean isGranted);
    }

    private static final PermissionManager INSTANCE = new PermissionManager();

    private final Map<String, Set<GBPermission>> granted = new HashMap<>();
    private final Map<PermissionListener, String> listenerGuides = new HashMap<>();
    private final Map<PermissionListener, GBPermission> listenerPermissions = new HashMap<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasPermission(String productIdentifier, GBPermission permission) {
        Set<GBPermission> permissions = granted.get(productIdentifier);
        return permissions != null && permissions.contains(permission);
    }

    public synchronized void addPermissionListener(PermissionListener listener, String productIdentifier, GBPermission permission) {
        listenerGuides.put(listener, productIdentifier);
        listenerPermissions.put(listener, permission);
        listener.onPermissionChanged(permission, hasPermission(productIdentifier, permission));
    }

    public synchronized void removePermissionListener(PermissionListener listener) {
        listenerGuides.remove(listener);
        listenerPermissions.remove(listener);
    }
}
