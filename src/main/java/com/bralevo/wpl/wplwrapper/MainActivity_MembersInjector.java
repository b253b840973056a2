/*
 * Dagger MembersInjector that fills MainActivity's package-private push field from a Provider.
 * injectMembers rejects a null instance with a NullPointerException, while the static injectPush
 * does the same assignment without that check. Every call asks the provider again, so the
 * provider's scope decides whether instances are shared.
 */
package com.bralevo.wpl.wplwrapper;

import com.bralevo.wpl.wplwrapper.push.Push;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Push> pushProvider;

  public MainActivity_MembersInjector(Provider<Push> pushProvider) {
    this.pushProvider = pushProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<Push> pushProvider) {
      return new MainActivity_MembersInjector(pushProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.push = pushProvider.get();
  }

  public static void injectPush(MainActivity instance, Provider<Push> pushProvider) {
    instance.push = pushProvider.get();
  }
}
