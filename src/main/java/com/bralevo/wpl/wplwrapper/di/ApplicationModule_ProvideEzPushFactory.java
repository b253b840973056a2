/*
 * Wraps ApplicationModule.provideEzPush as a Factory. Each get call fetches the resources and the
 * REST API from their providers and passes them to the module method. The component wraps this
 * factory in a caching provider, so in the running graph the module method runs once.
 */
package com.bralevo.wpl.wplwrapper.di;

import android.content.res.Resources;

import com.bralevo.wpl.wplwrapper.push.ezpush.EzPush;
import com.bralevo.wpl.wplwrapper.push.ezpush.rest.EzPushRestApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideEzPushFactory implements Factory<EzPush> {
  private final ApplicationModule module;

  private final Provider<Resources> resourcesProvider;

  private final Provider<EzPushRestApi> ezPushRestApiProvider;

  public ApplicationModule_ProvideEzPushFactory(
      ApplicationModule module,
      Provider<Resources> resourcesProvider,
      Provider<EzPushRestApi> ezPushRestApiProvider) {
    this.module = module;
    this.resourcesProvider = resourcesProvider;
    this.ezPushRestApiProvider = ezPushRestApiProvider;
  }

  @Override
  public EzPush get() {
    // A null result from the module method is not passed on; checkNotNull throws
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
            module.provideEzPush(resourcesProvider.get(), ezPushRestApiProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EzPush> create(
      ApplicationModule module,
      Provider<Resources> resourcesProvider,
      Provider<EzPushRestApi> ezPushRestApiProvider) {
    return new ApplicationModule_ProvideEzPushFactory(
        module, resourcesProvider, ezPushRestApiProvider);
  }
}
