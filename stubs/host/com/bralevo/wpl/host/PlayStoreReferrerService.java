// Host stand-in for the Play Store app's install referrer service, which only a device with the Play
// Store has: install() puts a "com.android.vending" package with that service on Robolectric's package
// manager and binds the service to this binder, which answers with the referrer the test gives.
package com.bralevo.wpl.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.RuntimeEnvironment;

public final class PlayStoreReferrerService extends IGetInstallReferrerService.Stub {
    private static final String STORE = "com.android.vending";
    private static final ComponentName SERVICE =
            new ComponentName(STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    private final Bundle details = new Bundle();

    private PlayStoreReferrerService(String referrer, long clickSeconds, long installBeginSeconds) {
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
    }

    /** Installs a Play Store (8.3.73, the oldest with the service) whose service answers with these details. */
    public static void install(String referrer, long clickSeconds, long installBeginSeconds) {
        Application application = RuntimeEnvironment.getApplication();
        ServiceInfo service = new ServiceInfo();
        service.packageName = STORE;
        service.name = SERVICE.getClassName();
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        store.versionCode = 80837300;
        store.services = new ServiceInfo[]{service};
        shadowOf(application.getPackageManager()).installPackage(store);
        shadowOf(application).setComponentNameAndServiceForBindService(SERVICE,
                new PlayStoreReferrerService(referrer, clickSeconds, installBeginSeconds));
    }

    @Override
    public Bundle getInstallReferrer(Bundle request) {
        return details;
    }
}
