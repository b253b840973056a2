// Stand-in for Fabric's Kit (io.fabric.sdk:fabric), which no registry serves: a component that Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context);
}
