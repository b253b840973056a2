/*
 * Supplies a Push for dependency injection by calling the ApplicationModule method on every get().
 * The factory keeps no instance itself, so sharing is decided by the module method.
 */
package com.bralevo.wpl.wplwrapper.di;

import com.bralevo.wpl.wplwrapper.push.Push;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Exposes the module's Push. It needs no other providers.
 */
public final class ApplicationModule_ProvidePushFactory implements Factory<Push> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePushFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Push get() {
    // A null from the module method fails here with a NullPointerException that carries this
    // message, instead of reaching the injected code.
    return Preconditions.checkNotNull(
            module.providePush(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Push> create(ApplicationModule module) {
    return new ApplicationModule_ProvidePushFactory(module);
  }
}
