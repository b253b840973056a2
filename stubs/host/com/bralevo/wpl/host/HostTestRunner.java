// Host part of the Robolectric runs (tests and the start): registers the device's "AndroidKeyStore"
// stand-in before any application is created.
package com.bralevo.wpl.host;

import java.security.Security;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

public class HostTestRunner extends RobolectricTestRunner {
    static {
        if (Security.getProvider(AndroidKeyStoreProvider.NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public HostTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
