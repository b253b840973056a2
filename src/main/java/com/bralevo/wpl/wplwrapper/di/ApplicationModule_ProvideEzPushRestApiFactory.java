/*
 * Adapts ApplicationModule.provideEzPushRestApi to a Factory, drawing the Resources and the shared
 * Retrofit builder from their providers on each get. Every direct call reaches the module method
 * again. Single creation comes only from the DoubleCheck wrapper the component places around this
 * factory.
 */
package com.bralevo.wpl.wplwrapper.di;

import android.content.res.Resources;

import com.bralevo.wpl.wplwrapper.push.ezpush.rest.EzPushRestApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApplicationModule_ProvideEzPushRestApiFactory
    implements Factory<EzPushRestApi> {
  private final ApplicationModule module;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public ApplicationModule_ProvideEzPushRestApiFactory(
      ApplicationModule module,
      Provider<Resources> resourcesProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.resourcesProvider = resourcesProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public EzPushRestApi get() {
    // Java evaluates the arguments left to right, so the resources are fetched before the builder.
    // Neither is fetched until get is called, so building the component does not yet create the
    // HTTP client or builder.
    return Preconditions.checkNotNull(
            module.provideEzPushRestApi(resourcesProvider.get(), retrofitBuilderProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EzPushRestApi> create(
      ApplicationModule module,
      Provider<Resources> resourcesProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new ApplicationModule_ProvideEzPushRestApiFactory(
        module, resourcesProvider, retrofitBuilderProvider);
  }
}
