// Stand-in for CrashlyticsCore (com.crashlytics.sdk.android), which no registry serves: the crash-reporting
// service is not rebuilt; when enabled, it logs uncaught exceptions before the default handler runs.
package com.crashlytics.android.core;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public final class CrashlyticsCore extends Kit {
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    protected void onStart(Context context) {
        if (disabled) return;
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e("Crashlytics", "Uncaught exception in " + thread.getName(), throwable);
            if (next != null) next.uncaughtException(thread, throwable);
        });
    }

    public static final class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
