// Stand-in for Fabric (io.fabric.sdk:fabric), which no registry serves: starts the given kits.
// The crash-reporting service behind it is not rebuilt.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {}

    private static boolean started;

    /** Starts the kits of the first call; Fabric is set up once per process, so later calls do nothing. */
    public static synchronized void with(Context context, Kit... kits) {
        if (started) return;
        started = true;
        for (Kit kit : kits) kit.onStart(context);
    }
}
