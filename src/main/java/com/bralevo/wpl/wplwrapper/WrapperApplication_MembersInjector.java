/*
 * Dagger MembersInjector that sets WrapperApplication's push field from a Provider. injectMembers
 * throws a NullPointerException for a null instance, while the static injectPush skips that check.
 * Each call queries the provider anew.
 */
package com.bralevo.wpl.wplwrapper;

import com.bralevo.wpl.refactoring.presentation.WrapperApplication;
import com.bralevo.wpl.wplwrapper.push.Push;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WrapperApplication_MembersInjector implements MembersInjector<WrapperApplication> {
  private final Provider<Push> pushProvider;

  public WrapperApplication_MembersInjector(Provider<Push> pushProvider) {
    this.pushProvider = pushProvider;
  }

  public static MembersInjector<WrapperApplication> create(Provider<Push> pushProvider) {
      return new WrapperApplication_MembersInjector(pushProvider);
  }

  @Override
  public void injectMembers(WrapperApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // WrapperApplication lives in another package, so this assignment compiles only while its push
    // field stays public.
    instance.push = pushProvider.get();
  }

  public static void injectPush(WrapperApplication instance, Provider<Push> pushProvider) {
    instance.push = pushProvider.get();
  }
}
