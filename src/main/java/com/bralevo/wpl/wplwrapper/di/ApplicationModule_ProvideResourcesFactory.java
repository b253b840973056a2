/*
 * Turns ApplicationModule.provideResources into a Factory with no dependencies of its own. get
 * simply asks the module, which reads the resources from its Context.
 */
package com.bralevo.wpl.wplwrapper.di;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideResourcesFactory implements Factory<Resources> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideResourcesFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Resources get() {
    // A null Resources is rejected here with NullPointerException instead of reaching consumers.
    return Preconditions.checkNotNull(
            module.provideResources(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Resources> create(ApplicationModule module) {
    return new ApplicationModule_ProvideResourcesFactory(module);
  }
}
