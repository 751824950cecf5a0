package com.sydato.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;

public class Util {

    /**
     * Deletes the directory with everything below it. Returns true when it is gone afterwards.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory == null) {
            return false;
        }
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return directory.delete() || !directory.exists();
    }

    /**
     * A positive id from a link segment, or -1 when the string is not a number.
     */
    public static int parseId(String idString) {
        try {
            return Integer.parseInt(idString);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static Set<String> getQueryParameterNames(Uri uri) {
        return uri.getQueryParameterNames();
    }

    public static String joinCollection(String separator, Collection<?> items) {
        return TextUtils.join(separator, items);
    }

    public static String joinArray(String separator, Object[] items) {
        return TextUtils.join(separator, items);
    }

    /**
     * Same keys with equal values; nested bundles are compared the same way.
     */
    public static boolean bundlesEqual(Bundle a, Bundle b) {
        if (!a.keySet().equals(b.keySet())) {
            return false;
        }
        for (String key : a.keySet()) {
            Object x = a.get(key);
            Object y = b.get(key);
            boolean equal = x instanceof Bundle && y instanceof Bundle
                    ? bundlesEqual((Bundle) x, (Bundle) y)
                    : Objects.deepEquals(x, y);
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    /**
     * Large screens (7" tablets and up) held in landscape, where the menu stays open beside the
     * content instead of behind a home button.
     */
    public static boolean isLargeTabletLandscapeMode(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
                && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Whether the Google Maps classes are there to draw native maps.
     */
    public static boolean hasGoogleMaps() {
        try {
            Class.forName("com.google.android.gms.maps.GoogleMap");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Gives the fragment the activity's intent extras as its arguments.
     */
    public static void transferExtras(Activity activity, Fragment fragment) {
        fragment.setArguments(activity.getIntent().getExtras());
    }

    /**
     * The value under key as an int, whether it was put as a number or as a numeric string; 0 when
     * missing or not a number.
     */
    public static int getInt(String key, Bundle bundle) {
        return (int) getLong(key, bundle);
    }

    public static long getLong(String key, Bundle bundle) {
        Object value = bundle != null ? bundle.get(key) : null;
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * True on the first call for the key only; the key is remembered in the default shared
     * preferences.
     */
    public static boolean doOnce(String key, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    /**
     * Reads the largest texture side the GPU takes (GL_MAX_TEXTURE_SIZE) through a throwaway EGL
     * context and keeps it in the default shared preferences under
     * Constants.PREF_TEXTURE_GL_MAX_TEXTURE_SIZE. Nothing is stored when no GL context can be made.
     */
    public static void setMaxTextureSize(Context context) {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return;
        }
        int[] configAttributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        int[] maxSize = new int[1];
        if (EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) && count[0] > 0) {
            EGLContext glContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (EGL14.eglMakeCurrent(display, surface, surface, glContext)) {
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, glContext);
        }
        EGL14.eglTerminate(display);
        if (maxSize[0] > 0) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt(Constants.PREF_TEXTURE_GL_MAX_TEXTURE_SIZE, maxSize[0]).apply();
        }
    }
}
