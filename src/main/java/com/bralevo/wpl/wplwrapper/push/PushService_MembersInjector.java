/*
 * Assigns PushService's package-private push field from a Provider of Push as a Dagger
 * MembersInjector; injectMembers rejects a null target with a NullPointerException, while the
 * static injectPush assigns directly.
 */
package com.bralevo.wpl.wplwrapper.push;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushService_MembersInjector implements MembersInjector<PushService> {
    private final Provider<Push> pushProvider;

    public PushService_MembersInjector(Provider<Push> pushProvider) {
        this.pushProvider = pushProvider;
    }

    public static MembersInjector<PushService> create(Provider<Push> pushProvider) {
        return new PushService_MembersInjector(pushProvider);
    }

    @Override
    public void injectMembers(PushService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // get() is called on each injection; whether the same Push comes back depends on its
            // binding.
            instance.push = pushProvider.get();
        }
    }

    public static void injectPush(PushService instance, Provider<Push> pushProvider) {
        instance.push = pushProvider.get();
    }
}
