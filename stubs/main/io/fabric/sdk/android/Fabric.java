// Stand-in for Fabric (io.fabric.sdk:fabric), which no registry serves: starts the given kits.
// The crash-reporting service behind it is not rebuilt.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {}

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) kit.onStart(context);
    }
}
