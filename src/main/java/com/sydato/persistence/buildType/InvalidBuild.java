/*
 * Refuses start-up. Both initializeBuild and launchApp throw IllegalStateException naming the
 * configured build type, so an unsupported value fails at the first call.
 */
package com.sydato.persistence.buildType;

import android.content.Context;

/**
 * A build_type other than 0, 1 or 2: the app cannot start.
 */
public class InvalidBuild extends Build {

    public InvalidBuild(Context context) {
        super(context);
    }

    @Override
    public void initializeBuild() {
        throw new IllegalStateException("Invalid build type " + getBuildType(getContext()));
    }

    @Override
    public void launchApp() {
        throw new IllegalStateException("Invalid build type " + getBuildType(getContext()));
    }
}
