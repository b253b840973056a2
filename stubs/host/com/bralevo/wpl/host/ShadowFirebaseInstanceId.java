// Host stand-in for Firebase's instance id, whose push token comes from Google's servers: one random
// token per app install, made on first request. Registered in robolectric.properties.
package com.bralevo.wpl.host;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;

import java.util.UUID;
import java.util.concurrent.Executor;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

/**
 * Built from seven nulls through an empty constructor, so no FirebaseApp is needed, whereas the
 * real getInstance throws when the default FirebaseApp is not initialized; the resetter drops the
 * instance, so each test gets a new token.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    @Implementation
    protected static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = Shadow.newInstance(FirebaseInstanceId.class,
                    new Class<?>[]{FirebaseApp.class, loadClass("com.google.firebase.iid.Metadata"), Executor.class,
                            Executor.class, Provider.class, Provider.class, FirebaseInstallationsApi.class},
                    new Object[7]);
        }
        return instance;
    }

    /** No Firebase project here: the instance is made without one. */
    @Implementation
    protected void __constructor__(FirebaseApp app, @ClassName("com.google.firebase.iid.Metadata") Object metadata,
            Executor receiveExecutor, Executor sendExecutor, Provider<?> userAgent, Provider<?> heartBeat,
            FirebaseInstallationsApi installations) {}

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name, false, FirebaseInstanceId.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected synchronized String getToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }

    @Resetter
    public static synchronized void reset() {
        instance = null;
    }
}
