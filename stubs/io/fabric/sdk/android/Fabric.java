// Stand-in for Fabric (io.fabric.sdk.android.Fabric): starts the app's kits once per process and keeps them.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final Map<Class<?>, Kit<?>> kits = new LinkedHashMap<>();

    private Fabric(Context context) {
        this.context = context;
    }

    /** The first call starts the given kits; later calls return the same instance and start nothing. */
    public static synchronized Fabric with(Context context, Kit<?>... kits) {
        if (singleton == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Fabric fabric = new Fabric(appContext);
            for (Kit<?> kit : kits) {
                fabric.kits.put(kit.getClass(), kit);
                kit.attach(appContext);
            }
            singleton = fabric;
        }
        return singleton;
    }
}
