/*
 * Writes PushImpl's package-private ezPush field from a Provider, as a Dagger MembersInjector;
 * each injection calls get() once, so the Provider's binding decides whether instances are shared.
 */
package com.bralevo.wpl.wplwrapper.push;

import com.bralevo.wpl.wplwrapper.push.ezpush.EzPush;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushImpl_MembersInjector implements MembersInjector<PushImpl> {
    private final Provider<EzPush> ezPushProvider;

    public PushImpl_MembersInjector(Provider<EzPush> ezPushProvider) {
        this.ezPushProvider = ezPushProvider;
    }

    public static MembersInjector<PushImpl> create(Provider<EzPush> ezPushProvider) {
        return new PushImpl_MembersInjector(ezPushProvider);
    }

    @Override
    public void injectMembers(PushImpl instance) {
        // A null target fails at once with a NullPointerException instead of being skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.ezPush = ezPushProvider.get();
        }
    }

    /**
     * Static variant that does the same assignment without the null guard.
     */
    public static void injectEzPush(PushImpl instance, Provider<EzPush> ezPushProvider) {
        instance.ezPush = ezPushProvider.get();
    }
}
